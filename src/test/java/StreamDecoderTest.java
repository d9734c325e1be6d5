import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs programs, written as hex bytes assembled with as --32, through RUN and StreamDecoder. */
class StreamDecoderTest {

  static final byte[] mem = RUN.memory;

  /** Clears registers, flags and the resume offset, puts the code at 65536 and ESP at 0xFFF0. */
  static void load(String hex) {
    Arrays.fill(mem, 6767, 6832, (byte) 0);
    mem[6764] = 0;
    mem[2072] = 0;
    byte[] code = HexFormat.ofDelimiter(" ").parseHex(hex);
    System.arraycopy(code, 0, mem, 65536, code.length);
    RUN.table[3] = 65536;
    set(4, 0xFFF0);
  }

  static void set(int r, int v) {
    for (int i = 0; i < 4; i++) {
      mem[6768 + 8 * r + i] = (byte) (v >> 8 * i);
    }
  }

  static int reg(int r) {
    int a = 6768 + 8 * r;
    return mem[a] & 0xff | (mem[a + 1] & 0xff) << 8 | (mem[a + 2] & 0xff) << 16 | mem[a + 3] << 24;
  }

  @Test
  void stopsAtAnUnhandledOpcodeAndSavesTheState() {
    // mov eax, 5; cmp eax, 5; hlt
    load("b8 05 00 00 00 83 f8 05 f4");
    StreamDecoder.decode();
    assertEquals(5, reg(0));
    assertEquals(65544, RUN.table[3]);
    assertEquals(65544, mem[6760] & 0xff | (mem[6761] & 0xff) << 8 | mem[6762] << 16);
    assertEquals(64, mem[6764]);
  }

  @Test
  void resumesAfterTheSavedStartWithTheSavedFlags() {
    // cmp eax, eax; hlt; jz +6; mov ebx, 1; hlt; mov ebx, 2; hlt
    load("39 c0 f4 74 06 bb 01 00 00 00 f4 bb 02 00 00 00 f4");
    StreamDecoder.decode();
    assertEquals(65538, RUN.table[3]);
    mem[2072] = 1;
    StreamDecoder.decode();
    assertEquals(2, reg(3));
    assertEquals(65552, RUN.table[3]);
    assertEquals(0, mem[2072]);
  }

  @Test
  void haltBytesStopDecode() {
    for (int a : new int[] {6773, 6797}) {
      // mov eax, 5; hlt
      load("b8 05 00 00 00 f4");
      mem[a] = 1;
      StreamDecoder.decode();
      assertEquals(0, reg(0));
      assertEquals(65536, RUN.table[3]);
    }
  }

  @Test
  void lockDispatchesThroughTheHandlerTableUntilTheBudgetRunsOut() {
    // lock; hlt: byte 1 at ESI picks slot 1, which holds 65537
    load("f0 f4");
    set(6, 0x8000);
    set(2, -1);
    mem[0x8000] = 1;
    System.arraycopy(new byte[] {1, 0, 1}, 0, mem, 1695996 + 4, 3);
    StreamDecoder.decode();
    assertEquals(65537, RUN.table[3]);
    assertEquals(0, reg(2));
    assertEquals(0x8001, reg(6));
    // slot 0 leads back to the lock byte until the 16384th use goes to 1565702
    load("f0");
    set(6, 0x9000);
    Arrays.fill(mem, 0x9000, 0xD000, (byte) 0);
    System.arraycopy(new byte[] {0, 0, 1}, 0, mem, 1695996, 3);
    mem[1565702] = (byte) 0xF4;
    StreamDecoder.decode();
    assertEquals(1565702, RUN.table[3]);
    assertEquals(0x9000 + 16383, reg(6));
  }

  static String start(Path f) throws Exception {
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", "target/classes", "RUN", f.toString()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    return p.waitFor() + " " + out;
  }

  @Test
  void mainRunsAProgramAndRefusesAMissingOrEmptyFile(@TempDir Path dir) throws Exception {
    // a loop summing 5..1, push, call, pop, lea, rep movsb of "abcd", cmp and je, then hlt
    Files.write(dir.resolve("p.bin"), HexFormat.ofDelimiter(" ").parseHex("b9 05 00 00 00 31 c0 01 c8 "
        + "49 75 fb 50 e8 25 00 00 00 5b 8d 35 3b 00 01 00 8d 3d 3f 00 01 00 b9 04 00 00 00 f3 a4 8b "
        + "15 3f 00 01 00 83 fb 0f 74 05 b8 63 00 00 00 f4 83 c0 64 c3 61 62 63 64 00 00 00 00"));
    String out = start(dir.resolve("p.bin"));
    assertTrue(out.startsWith("0 EAX=00000073 ECX=00000000 EDX=64636261 EBX=0000000f"), out);
    assertTrue(out.contains("stop=010036 opcode=f4"), out);
    Files.write(dir.resolve("e.bin"), new byte[0]);
    for (String f : new String[] {"none.bin", "e.bin"}) {
      out = start(dir.resolve(f));
      assertTrue(out.startsWith("1 usage:") && out.indexOf('\n') == out.length() - 1, out);
    }
  }

  @Test
  void flagsAfterAddSubAndCmp() {
    // byte add carry and zero; dword sub borrow and sign; dword and byte cmp overflow
    String[] code = {"b0 ff 04 01 f4", "b8 01 00 00 00 83 e8 02 f4", "b8 00 00 00 80 83 f8 01 f4",
        "b0 80 3c 01 f4"};
    int[] flags = {65, 129, 8, 8};
    for (int i = 0; i < code.length; i++) {
      load(code[i]);
      StreamDecoder.decode();
      assertEquals(flags[i], mem[6764] & 0xff, code[i]);
    }
  }

  @Test
  void eachConditionTakenAndNotTaken() {
    int[][] pairs = {{1, 2}, {2, 1}, {2, 2}, {-1, 1}, {0x80000000, 1}, {1, 0x80000000}};
    for (int cc = 0; cc < 16; cc++) {
      if (cc >> 1 == 5) {
        continue;
      }
      for (int[] p : pairs) {
        boolean cf = Integer.compareUnsigned(p[0], p[1]) < 0;
        boolean zf = p[0] == p[1];
        boolean sf = p[0] - p[1] < 0;
        boolean of = (long) p[0] - p[1] != p[0] - p[1];
        boolean taken = new boolean[] {of, cf, zf, cf || zf, sf, false, sf != of, zf || sf != of}[cc >> 1]
            ^ (cc & 1) == 1;
        // cmp eax, ebx; jcc +5 (short, then near); mov ecx, 1; hlt
        for (String j : new String[] {String.format("%x 05", 0x70 + cc),
            String.format("0f %x 05 00 00 00", 0x80 + cc)}) {
          load("39 d8 " + j + " b9 01 00 00 00 f4");
          set(0, p[0]);
          set(3, p[1]);
          StreamDecoder.decode();
          assertEquals(taken ? 0 : 1, reg(1), cc + " " + p[0] + " " + p[1] + " " + j);
        }
      }
    }
  }

  @Test
  void shiftDirections() {
    // shl eax, 4; shr ebx, 28; sar edx, 2; shl esi, cl; sar edi, 1; shr ah, 7
    load("b8 81 00 00 00 c1 e0 04 bb f0 ff ff ff c1 eb 1c ba f0 ff ff ff c1 fa 02 b1 01 be 03 00 00 00 "
        + "d3 e6 bf 40 00 00 00 d1 ff b4 81 c0 ec 07 f4");
    StreamDecoder.decode();
    assertEquals(0x110, reg(0));
    assertEquals(0xF, reg(3));
    assertEquals(-4, reg(2));
    assertEquals(6, reg(6));
    assertEquals(0x20, reg(7));
  }

  @Test
  void mulAndDiv() {
    // mul ecx; div cl; imul esi, ebx; imul edi, esi, 3; imul ebp, edi, 1000
    load("b8 07 00 00 00 b9 06 00 00 00 f7 e1 89 c3 b8 64 00 00 00 b1 07 f6 f1 be 09 00 00 00 0f af f3 "
        + "6b fe 03 69 ef e8 03 00 00 f4");
    StreamDecoder.decode();
    assertEquals(42, reg(3));
    assertEquals(14, reg(0));
    assertEquals(2, reg(2));
    assertEquals(378, reg(6));
    assertEquals(1134, reg(7));
    assertEquals(1134000, reg(5));
  }

  @Test
  void movzxAndMovsx() {
    // mov eax, 0xff80; movzx ebx, al; movsx ecx, al; movzx edx, ax; movsx esi, ax
    load("b8 80 ff 00 00 0f b6 d8 0f be c8 0f b7 d0 0f bf f0 f4");
    StreamDecoder.decode();
    assertEquals(0x80, reg(3));
    assertEquals(-128, reg(1));
    assertEquals(0xFF80, reg(2));
    assertEquals(-128, reg(6));
  }

  @Test
  void blockOpsWithAndWithoutRep() {
    // rep movsb (3); movsb; rep movsb (0); rep stosb (2); stosb
    load("be 00 80 00 00 bf 00 81 00 00 b9 03 00 00 00 f3 a4 a4 b9 00 00 00 00 f3 a4 b0 5a b9 02 00 00 00 "
        + "f3 aa aa f4");
    System.arraycopy("abcdef".getBytes(), 0, mem, 0x8000, 6);
    Arrays.fill(mem, 0x8100, 0x8108, (byte) 0);
    StreamDecoder.decode();
    assertEquals("abcdZZZ\0", new String(mem, 0x8100, 8));
    assertEquals(0x8004, reg(6));
    assertEquals(0x8107, reg(7));
    assertEquals(0, reg(1));
  }
}
