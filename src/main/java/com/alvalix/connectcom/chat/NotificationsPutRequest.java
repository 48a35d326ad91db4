/*
 * Request body holding a Status with a messages value and a posts value; buildNotifications wraps
 * the two strings, and TYPE_MESSAGES and TYPE_POSTS name the two kinds. Status's constructor is
 * private, so outside this class a Status can only be made through buildNotifications.
 */
package com.alvalix.connectcom.chat;

public class NotificationsPutRequest
{
   private Status status;

   public NotificationsPutRequest(Status status)
   {
      this.status = status;
   }

   public static NotificationsPutRequest buildNotifications(String messages, String posts)
   {
      Status status = new Status(messages, posts);
      return new NotificationsPutRequest(status);
   }

   public static final String TYPE_MESSAGES = "messages";
   public static final String TYPE_POSTS = "posts";

   public static class Status
   {
      private String posts;
      private String messages;

      /**
       * Takes messages before posts, the same order as buildNotifications.
       */
      private Status(String messages, String posts)
      {
         this.posts = posts;
         this.messages = messages;
      }

      public String getMessages()
      {
         return messages;
      }

      public String getPosts()
      {
         return posts;
      }
   }

   public Status getStatus()
   {
      return status;
   }
}
