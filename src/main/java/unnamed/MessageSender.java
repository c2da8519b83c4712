/*
 * On its own thread, encodes the single UTF string "m" and sends it under code 70 through
 * NetworkClient, only printing any exception.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

final class MessageSender extends Thread {

   public final void run() {
      try {
         ByteArrayOutputStream boas = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(boas);
         dos.writeUTF("m");
         NetworkClient.getInstance(false).send(70, boas.toByteArray(), null, null);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
