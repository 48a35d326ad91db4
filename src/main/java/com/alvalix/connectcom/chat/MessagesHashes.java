/*
 * Keeps an in-memory map from message id to hash entry, inherited from ObjectHashes, that is
 * loaded from and saved to the messages_hashes table of the chat database. checkForMessage
 * compares a message's current hashCode with the stored one to tell new, unchanged and changed
 * messages apart. After a write, didWriteToDatabase records the new hash and flags the entry
 * dirty.
 */
package com.alvalix.connectcom.chat;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.util.HashEntry;
import com.alvalix.connectcom.util.ObjectHashes;
import com.google.inject.Singleton;

import rx.Observable;

/**
 * Stores the hashes of chat messages written to the database, in order to identify changes in messages.
 */
@Singleton
public class MessagesHashes extends ObjectHashes
{
   private static final String MESSAGES_HASHES_TABLE_NAME = "messages_hashes";

   public static final String MESSAGES_HASHES_CREATE_STATEMENT = "CREATE TABLE " + MESSAGES_HASHES_TABLE_NAME +
         " (id TEXT PRIMARY_KEY,hash INTEGER);";

   public void clear()
   {
      this.mapObjectHashes.clear();
   }

   public Observable<Boolean> asyncLoad()
   {
      return asyncLoad(ConnectApplication.getChattyGroupDB(), MESSAGES_HASHES_TABLE_NAME);
   }

   public void saveMessages()
   {
      save(ConnectApplication.getChattyGroupDB(), MESSAGES_HASHES_TABLE_NAME);
   }

   // Returns 30 if the message is unknown, 10 if its hash is unchanged, 20 if it changed
   public int checkForMessage(ConnectChatMessage message)
   {
      HashEntry hashEntry = mapObjectHashes.get(message.getMessageId());

      if(hashEntry == null)
      {
         return HASH_NOT_FOUND;
      }
      else
      {
         return hashEntry.getHashCode() == message.hashCode()
               ? HASH_EQUAL
               : HASH_CHANGED;
      }
   }

   /**
    * Updates the existing entry in place when the id is known and otherwise adds a new one; either
    * way the entry ends up flagged dirty with the message's current hash.
    */
   public void didWriteToDatabase(ConnectChatMessage message)
   {
      if(mapObjectHashes.containsKey(message.getMessageId()))
      {
         HashEntry hashEntry = mapObjectHashes.get(message.getMessageId());

         hashEntry.setHashCode(message.hashCode());
         hashEntry.setDirty(true);
      }
      else
      {
         mapObjectHashes.put(message.getMessageId(),
               new HashEntry(message.hashCode(), true));
      }
   }
}
