import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Holds the memory and the opcode table that StreamDecoder runs on, and starts it on a raw binary:
 * the file is loaded at 65536, run until an opcode the table does not handle, and the registers,
 * the flags byte and the stop address and opcode are printed.
 */
final class RUN {

  static byte[] memory = new byte[1 << 21];

  /**
   * Info words: one-byte opcodes at 640 + the signed byte, 0F xx at 1024 + the signed byte, group
   * sub-entries at their base | (modrm & 0x38). Every other entry is 3840, which saves and leaves.
   */
  static int[] table = new int[1152];

  static {
    int[] t = table;
    Arrays.fill(t, 3840);
    // The 1-operand of D0 and D1, read through their sub-entries' destination.
    memory[6766] = 1;
    // ALU rows 00..3D by /r: add, or, -, -, and, sub, xor, cmp; the 80..83 group subs at 768,
    // 769 and 771.
    int[] alu = {0x500, 0x600, 0, 0, 0x400, 0x100, 0x800, 0x180};
    for (int k = 0; k < 8; k++) {
      int o = alu[k];
      if (o != 0) {
        t[640 + 8 * k] = o | 0x2B;
        t[641 + 8 * k] = o | 9;
        t[642 + 8 * k] = o | 0x23;
        t[643 + 8 * k] = o | 1;
        t[644 + 8 * k] = 6768 << 16 | o | 0x26;
        t[645 + 8 * k] = 6768 << 16 | o | 4;
        t[768 + 8 * k] = o | 0x26;
        t[769 + 8 * k] = o | 4;
        t[771 + 8 * k] = o | 0x24;
      }
    }
    // Register rows: inc 40, dec 48, push 50, pop 58, mov r32 B8 and mov r8 B0.
    for (int r = 0; r < 8; r++) {
      int s = 6768 + 8 * r;
      t[704 + r] = s << 16 | 0xB00;
      t[712 + r] = s << 16 | 0x900;
      t[720 + r] = s << 16 | 0x1300;
      t[728 + r] = s << 16 | 0x1400;
      t[568 + r] = s << 16 | 4;
      t[560 + r] = (r < 4 ? s : s - 31) << 16 | 0x26;
    }
    // Conditions O, B, Z, BE, S, P, L, LE; an odd opcode negates. P has no mask and traps.
    int[] jcc = {-2143387392, -2143844096, -2139715328, -2139649792, -139067392, 3840, -130678528,
        -126484224};
    for (int c = 0; c < 16; c++) {
      t[752 + c] = t[896 + c] = jcc[c >> 1];
      t[912 + c] = 0x1603;
    }
    // Shift group C0, C1, D0, D1, D2, D3 at bases 832..837: count from imm8, 1 or CL.
    for (int g = 0; g < 6; g++) {
      int s = (g < 2 ? 0x24 : (g < 4 ? 6766 : 6776) << 16 | 0x28) | (~g & 1) << 1 | 0xC00;
      t[(g < 2 ? 576 : 590) + g] = 832 + g << 16 | 1;
      t[864 + g] = t[872 + g] = s;
      t[888 + g] = s | 0x80;
    }
    t[655] = 512;
    t[742] = t[624] = t[626] = t[627] = 32;
    t[658] = 0xF24;
    t[744] = 0x1204;
    t[746] = 0x1224;
    t[745] = 0xE45;
    t[747] = 0xE65;
    t[512] = t[514] = 768 << 16 | 1;
    t[513] = 769 << 16 | 1;
    t[515] = 771 << 16 | 1;
    t[516] = 0x4AB;
    t[517] = 0x489;
    t[552] = 6768 << 16 | 0x4A6;
    t[553] = 6768 << 16 | 0x484;
    t[520] = 0x2B;
    t[521] = 9;
    t[522] = 0x23;
    t[523] = 1;
    t[525] = 25;
    t[527] = 0x1409;
    t[544] = t[546] = 6768 << 16 | 0xD06;
    t[545] = t[547] = 6768 << 16 | 0xD04;
    t[548] = t[549] = 8;
    t[554] = t[555] = 0;
    t[582] = 0x27;
    t[583] = 5;
    t[578] = 5382;
    t[579] = 5376;
    t[616] = 0x1584;
    t[617] = 0xD04;
    t[619] = 0xD24;
    // F6 and F7 groups at 774 and 773: test /0, mul /4, div /6.
    t[630] = 774 << 16 | 1;
    t[631] = 773 << 16 | 1;
    t[774] = 0x4A6;
    t[773] = 0x484;
    t[806] = 6768 << 16 | 0xE62;
    t[805] = 6768 << 16 | 0xE40;
    t[822] = 6768 << 16 | 0xE22;
    t[821] = 6768 << 16 | 0xE00;
    // FE and FF groups at 772 and 775: inc /0, dec /1, call /2, jmp /4, push /6.
    t[638] = 772 << 16 | 1;
    t[639] = 775 << 16 | 1;
    t[772] = 0xB0A;
    t[780] = 0x90A;
    t[775] = 0xB08;
    t[783] = 0x908;
    t[791] = 0x1580;
    t[807] = 0xD00;
    t[823] = 0x1308;
    // 0F AF imul, B6 B7 movzx, BE BF movsx.
    t[943] = 3793;
    t[950] = 0x17A3;
    t[951] = 0x1781;
    t[958] = 0x1723;
    t[959] = 0x1701;
  }

  public static void main(String[] args) throws IOException {
    File f;
    if (args.length == 0 || !(f = new File(args[0])).isFile() || f.length() == 0) {
      System.err.println("usage: java RUN prog.bin (a non-empty raw binary, loaded at 0x10000)");
      System.exit(1);
      return;
    }
    byte[] mem = memory;
    byte[] code = Files.readAllBytes(f.toPath());
    System.arraycopy(code, 0, mem, 65536, code.length);
    table[3] = 65536;
    // ESP 0xFFF0: the stack grows down below the program and stays inside one 64K block.
    mem[6800] = (byte) 0xF0;
    mem[6801] = (byte) 0xFF;
    StreamDecoder.decode();
    String[] names = {"EAX", "ECX", "EDX", "EBX", "ESP", "EBP", "ESI", "EDI"};
    StringBuilder sb = new StringBuilder();
    for (int r = 0; r < 8; r++) {
      int a = 6768 + 8 * r;
      sb.append(String.format("%s=%08x ", names[r], mem[a] & 0xff | (mem[a + 1] & 0xff) << 8
          | (mem[a + 2] & 0xff) << 16 | mem[a + 3] << 24));
    }
    System.out.println(sb.toString().trim());
    System.out.printf("flags=%02x stop=%06x opcode=%02x%n", mem[6764] & 0xff, table[3],
        mem[table[3]] & 0xff);
  }
}
