/*
 * Converts enums, booleans and dates to int or long column values and back, using -1 as the stored
 * form of null, and joins strings into comma-separated text for SQL clauses.
 */
package com.alvalix.connectcom.util;

import android.database.DatabaseUtils;

import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;

import java.util.Date;
import java.util.List;

public final class ConnectDBUtils
{
    private ConnectDBUtils()
    {

    }

    /**
     * Stores the ordinal, so reordering an enum's constants changes what stored values read back
     * as.
     */
    public static int serializeEnum(Enum<?> aEnum)
    {
        return aEnum == null ? NO_ENUM : aEnum.ordinal();
    }

    public static <E extends Enum<E>> E deserializeEnum(int aEnumOrdinal, Class<E> aEnumClass)
    {
        // An ordinal outside the constants array throws ArrayIndexOutOfBoundsException.
        return aEnumOrdinal == NO_ENUM ? null : aEnumClass.getEnumConstants()[aEnumOrdinal];
    }

    public static int serializeBoolean(boolean aBoolean)
    {
        return aBoolean ? TRUE : FALSE;
    }

    public static boolean deserializeBoolean(int aBooleanInt)
    {
        // Any nonzero value reads as true; for example, 2 gives true.
        return aBooleanInt != FALSE;
    }

    public static long serializeDate(Date aDate)
    {
        return aDate == null ? NO_DATE : aDate.getTime();
    }

    public static Date deserializeDate(long aDateLong)
    {
        return aDateLong == NO_DATE ? null : new Date(aDateLong);
    }

    /**
     * Items are joined without escaping, so {"a","b"} gives "a,b" and an empty array gives "".
     */
    public static String getGroupByString(String[] groupByArray)
    {
        StringBuilder stringBuilder = new StringBuilder();

        boolean first = true;
        for(String item: groupByArray){
            if(!first){
                stringBuilder.append(",");
            }else{
                first = false;
            }

            stringBuilder.append(item);
        }

        return stringBuilder.toString();
    }

    public static String getGroupsByRTLResponse(List<RealTimeLocationShareGETResponse.Group> groups)
    {
        StringBuilder stringBuilder = new StringBuilder();

        boolean first = true;
        for(int i = 0; i < groups.size(); i++){
            if(!first){
                stringBuilder.append(",");
            }else{
                first = false;
            }

            // Each id is quoted by sqlEscapeString; for example, ids 7 and 9 give '7','9', and an
            // empty list gives "".
            stringBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(groups.get(i).getGroup_id())));
        }

        return stringBuilder.toString();
    }

    public static final long NO_DATE = -1;

    private static final int NO_ENUM = -1;

    public static final int TRUE = 1;

    public static final int FALSE = 0;
}
