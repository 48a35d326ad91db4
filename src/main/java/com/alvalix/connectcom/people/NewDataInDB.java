/*
 * Pairs a flag telling whether new data is present with the ConnectConnection it concerns; create
 * stores its beenTimeToUpdate argument as that flag, and neither value can change afterwards.
 */
package com.alvalix.connectcom.people;

public class NewDataInDB {

    private final boolean isNewData;
    private final ConnectConnection connection;

    private NewDataInDB(boolean isNewData, ConnectConnection connection){
        this.isNewData = isNewData;
        this.connection = connection;
    }

    public static NewDataInDB create(boolean beenTimeToUpdate, ConnectConnection connection){
        return new NewDataInDB(beenTimeToUpdate, connection);
    }

    public boolean isNewData() {
        return isNewData;
    }

    public ConnectConnection getConnection() {
        return connection;
    }

}
