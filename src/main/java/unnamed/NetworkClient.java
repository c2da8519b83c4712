package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import screen.GameData;

/**
 * The socket connection to the game server. Opening it starts a PacketReader thread that hands
 * every incoming packet to GameActions.dispatch; outgoing packets are written through a
 * PacketWriter. Callers reach the one instance as getInstance(false) and (re)connect with
 * getInstance(true); get / instance / connect / a are other names for it.
 */
public final class NetworkClient {

   // The callbacks of incoming packets, handed to the reader of each connection.
   public static PacketHandler handler = new screen.ResponseHandlers();
   /**
    * This is static, so every caller shares whichever instance getInstance made last.
    */
   private static NetworkClient current;

   private StreamConnection connection;
   private DataInputStream input;
   private DataOutputStream output;
   private PacketWriter writer;

   private NetworkClient() throws IOException {
      this.connection = (StreamConnection) Connector.open("socket://" + ServerConfig.host + ":" + ServerConfig.port);
      this.input = this.connection.openDataInputStream();
      this.output = this.connection.openDataOutputStream();
      this.writer = new PacketWriter(this.output);
      // The flag is cleared only after the socket and both streams are open, so a failed open
      // leaves it as it was.
      GameData.disconnected = false;
   }

   /** With reconnect, or before the first connection, opens a new connection. */
   public static NetworkClient getInstance(boolean reconnect) throws IOException {
      // With reconnect, the previous instance is replaced but not closed by this call.
      if (current == null || reconnect) {
         // If opening throws, current keeps its old value.
         current = new NetworkClient();
         // Read only once it is current: the server's first packet (32) is answered through it.
         new PacketReader(current.input, handler).start();
      }
      return current;
   }

   /**
    * This never connects; it returns null before the first connection and after disconnect.
    */
   public static NetworkClient getInstance() {
      return current;
   }

   public static NetworkClient get(boolean reconnect) throws IOException {
      return getInstance(reconnect);
   }

   public static NetworkClient instance(boolean reconnect) throws IOException {
      return getInstance(reconnect);
   }

   public static NetworkClient connect(boolean reconnect) throws IOException {
      return getInstance(reconnect);
   }

   /** Sends a plain frame: type, sender key, target key and payload. */
   public void send(int type, byte[] payload, Key startKey, Key endKey) throws IOException {
      // Plain frames always pass 0 as the second constructor argument.
      Chunk chunk = new Chunk(type, 0, startKey, endKey);
      chunk.setPayload(payload);
      this.write(chunk);
   }

   public void sendMessage(int type, byte[] payload, Key startKey, Key endKey) throws IOException {
      this.send(type, payload, startKey, endKey);
   }

   public void sendPacket(int type, byte[] payload, Key startKey, Key endKey) throws IOException {
      this.send(type, payload, startKey, endKey);
   }

   public void sendRequest(int type, byte[] payload, Key startKey, Key endKey) throws IOException {
      this.send(type, payload, startKey, endKey);
   }

   /**
    * Sends a text as a type-0 NamedChunk (int slot, UTF text), the layout PacketReader reads
    * for type 0.
    */
   public void sendText(int slot, String text, Key startKey, Key endKey) throws IOException {
      NamedChunk chunk = new NamedChunk(0, startKey, slot, text);
      // The end key is set afterwards because this constructor takes only the start key.
      chunk.setEndKey(endKey);
      this.write(chunk);
   }

   public void sendMessage(int slot, String text, Key startKey, Key endKey) throws IOException {
      this.sendText(slot, text, startKey, endKey);
   }

   /**
    * The callers' name for the packets (1081, 1083, 1097) that may once have gone out in the
    * encrypted framing. That framing needs PacketWriter.encryptor, a Codec nothing provides, so
    * these go out in the plain frame like every other packet.
    */
   public void sendAlternate(int type, byte[] payload, Key startKey, Key endKey) throws IOException {
      this.send(type, payload, startKey, endKey);
   }

   // One frame at a time: the UI thread and worker threads share the stream.
   private synchronized void write(Chunk chunk) {
      this.writer.writePacket(chunk);
   }

   /** Closes the streams and the socket; the reader stops on GameData.disconnected. */
   public void disconnect() {
      try {
         this.input.close();
         this.output.close();
         this.connection.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
      // current is cleared only while it still points here, so disconnecting a replaced instance
      // keeps the newer one.
      if (current == this) {
         current = null;
      }
   }
}
