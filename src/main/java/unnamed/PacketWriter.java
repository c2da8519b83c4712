/*
 * Frames outgoing Chunks onto the output stream in two layouts. writePacket writes a plain header
 * and body in the layout PacketReader.readPacket parses. writeEncryptedPacket puts the header
 * fields and body through an XOR pass and the static Codec. Both stamp GameData.sequenceNumber,
 * flush after each packet and only print exceptions.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import screen.GameData;

public final class PacketWriter extends Thread {

   private DataOutputStream stream;
   public static Codec encryptor;

   public PacketWriter(DataOutputStream stream) {
      this.stream = stream;
   }

   public final void writePacket(Chunk packet) {
      try {
         byte[] startKeyBytes = ObjectSerializer.writeObject(packet.getStartKey());
         byte[] endKeyBytes = ObjectSerializer.writeObject(packet.getEndKey());
         this.stream.write(Chunk.MARKER_A);
         this.stream.writeInt(0);
         this.stream.writeShort(packet.getType());
         // The reader takes exactly two bytes here, so a prefix of any other length would shift
         // every later field.
         this.stream.write(packet.getPrefix());
         this.stream.writeInt(GameData.sequenceNumber);
         // The length counts both serialized keys plus the payload, which is exactly what readBody
         // consumes after the header.
         this.stream.writeInt(startKeyBytes.length + endKeyBytes.length + packet.getPayload().length);
         this.stream.writeInt(0);
         this.stream.write(startKeyBytes);
         this.stream.write(endKeyBytes);
         this.stream.write(packet.getPayload());
         this.stream.flush();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void writeEncryptedPacket(Chunk packet) {
      try {
         byte[] startKeyBytes = ObjectSerializer.writeObject(packet.getStartKey());
         byte[] endKeyBytes = ObjectSerializer.writeObject(packet.getEndKey());
         this.stream.write(Chunk.MARKER_B);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         dos.writeInt(30);
         dos.writeShort(packet.getType());
         dos.write(packet.getPrefix());
         dos.writeInt(20);
         baos.write(startKeyBytes);
         baos.write(endKeyBytes);
         baos.write(packet.getPayload());
         byte[] data = baos.toByteArray();
         // The XOR with the current cipherCounter comes first, then encryptor.encode; encryptor
         // must be assigned before the first call. The counter advances only after a successful
         // flush, so a packet that fails to write leaves it unchanged.
         byte[] dataxor = XorTables.xorWithKey(data, GameData.cipherCounter);
         byte[] dataenc = PacketWriter.encryptor.encode(dataxor);
         // Only the encoded length and the sequence number follow MARKER_B unencoded; type,
         // prefix, keys and payload are inside the encoded block.
         this.stream.writeInt(dataenc.length);
         this.stream.writeInt(GameData.sequenceNumber);
         this.stream.write(dataenc);
         this.stream.flush();
         GameData.cipherCounter++;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
