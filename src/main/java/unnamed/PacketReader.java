/*
 * Runs a loop on its own thread that reads framed packets from the input stream and passes each to
 * a GameActions dispatcher built around the given PacketHandler, until GameData.disconnected is
 * set. readPacket parses the fixed header and gets the body through readBody. decodePacket then
 * turns the body into a Chunk, or a typed subtype, chosen by the packet type. Read failures are
 * counted in errorCount; after too many, the reader ends the session and returns the display to
 * the login screen.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import screen.GameData;
import screen.LoginScreen;

public final class PacketReader extends Thread {

   private DataInputStream input;
   private GameActions dispatcher;
   private int errorCount = 0;

   public PacketReader(DataInputStream stream, PacketHandler view) {
      this.input = stream;
      this.dispatcher = new GameActions(view);
   }
   /**
    * The loop ends when GameData.disconnected turns true between packets or when dispatch throws.
    * readPacket catches its own errors and yields null instead of throwing.
    */
   public final void run() {
      try {
         while (!GameData.disconnected) {
            Chunk packet = this.readPacket();
            this.dispatcher.dispatch(packet);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * The body always begins with two serialized Key objects, user key then transfer key, followed
    * by fields that depend on the type.
    */
   private static Chunk decodePacket(int type, int nr, byte[] checksum, byte[] bytes) throws Exception {
      Key transferKey;
      Key userKey;
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      DataInputStream dis = new DataInputStream(bais);
      
      // Types 0, 10, 30 and 2 read the keys with readObject; every other type uses
      // readObjectChecked.
      if(type == 0 || type == 10 || type == 30 || type == 2) {
         userKey = (Key) ObjectSerializer.readObject(dis, Key.class);
         transferKey = (Key) ObjectSerializer.readObject(dis, Key.class);
      }
      else {
         userKey = (Key) ObjectSerializer.readObjectChecked(dis, Key.class);
         transferKey = (Key) ObjectSerializer.readObjectChecked(dis, Key.class);
      }
      
      if(type == 0)
         return new NamedChunk(nr, userKey, dis.readInt(), dis.readUTF());
      if(type == 50) {
         // Java evaluates constructor arguments left to right, so the int and the three strings
         // are taken from the body in the order written.
         TextPacket packet = new TextPacket(dis.readInt(), nr, dis.readUTF(), dis.readUTF(), dis.readUTF());
         packet.setStartKey(userKey);
         packet.setEndKey(transferKey);
         return packet;
      }
      if(type == 5) {
         HeaderChunk hc = new HeaderChunk(dis.readInt(), dis.readInt(), dis.readUTF());
         hc.setStartKey(userKey);
         hc.setEndKey(transferKey);
         return hc;
      }
      if(type == 2) {
         ScorePacket packet = new ScorePacket(dis.readInt(), dis.readInt(), dis.readInt(), dis.readUTF(), dis.readUTF());
         packet.setStartKey(userKey);
         packet.setEndKey(transferKey);
         return packet;
      }
      else {
         // A type without its own case keeps the bytes left after the two keys as a raw payload,
         // with the header's two checksum bytes as its prefix. ByteArrayInputStream.available
         // gives exactly that remainder.
         byte[] toSave = new byte[bais.available()];
         bais.read(toSave);
         Chunk packet = new Chunk(type, nr, userKey, transferKey);
         packet.setPrefix(checksum);
         packet.setPayload(toSave);
         return packet;
      }
   }

   /**
    * The header is, in order: four marker bytes, an ignored int, a short type, two checksum bytes,
    * an int sequence number, an int body length and another ignored int. The body of that length
    * follows. Any exception makes this method return null.
    */
   private Chunk readPacket() {
      Chunk received = null;
      try {
         byte[] marker = new byte[4];
         this.input.readFully(marker);
         this.input.readInt();
         short type = this.input.readShort();
         byte[] checksum = new byte[2];
         this.input.readFully(checksum);
         int nr = this.input.readInt();
         int length = this.input.readInt();
         this.input.readInt();
         byte[] bytes = this.readBody(length);
         received = decodePacket(type, nr, checksum, bytes);
      } catch (Exception e) {
         e.printStackTrace();
         // The first four failures only raise errorCount. The fifth, with errorCount already 4,
         // drops the connection, zeroes the sequence number, shows LoginScreen and resets the
         // count. Successful reads do not lower it.
         if (this.errorCount < 4) {
            ++this.errorCount;
         } else {
            GameData.disconnected = true;
            GameData.sequenceNumber = 0;
            NetworkClient.getInstance().disconnect();
            GameApp.launcher.getDisplay().show(new LoginScreen());
            this.errorCount = 0;
         }
      }

      return received;
   }

   // Reads the packet body in steps so that memory grows only with the data that actually arrives.
   private byte[] readBody(int length) throws IOException {
      if (length < 0) {
         throw new IOException("Invalid packet length: " + length);
      }
      // With length 10000, the 4096-byte buffer is filled three times, with 4096, 4096 and 1808
      // bytes. With length 0, the buffer is empty, the loop is skipped and an empty array is
      // returned. readFully throws if the stream ends early.
      byte[] buffer = new byte[Math.min(length, 4096)];
      ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
      int remaining = length;
      while (remaining > 0) {
         int n = Math.min(remaining, buffer.length);
         this.input.readFully(buffer, 0, n);
         out.write(buffer, 0, n);
         remaining -= n;
      }
      return out.toByteArray();
   }
}
