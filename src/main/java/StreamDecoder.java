/**
 * Runs a byte stream in RUN.memory as variable-length instructions, driven by per-opcode entries
 * in RUN.table at offset 640, or 1024 for bytes that follow the escape entry. Each pass fetches an
 * opcode and the byte after it, works out a source and destination address, runs an arithmetic,
 * shift, move, stack, jump or block operation, and writes the result back as one, two or four
 * little-endian bytes. Along the way it builds a flags word that later conditional jumps read. The
 * nested labeled blocks act as shared tails: breaking out of a label continues at the code just
 * after that block. The loop only ends by saving the faulting instruction's start address and the
 * flags, which the next call reads back.
 */
final class StreamDecoder {

  /**
   * Resumes from the saved state: ip is table[3] plus the signed byte mem[2072], and flags is the
   * byte at mem[6764]; both are written at the single return inside the loop.
   */
  public static final void decode() {
    // Multi-byte values are read as (char)(b0 & 0xff | b1 << 8) | b2 << 16, giving 24 bits whose
    // top byte keeps b2's sign; for example bytes 0x34, 0x12, 0x01 give 0x011234.
    byte[] mem = RUN.memory;
    /* runs only while both halt bytes are clear */
    if ((mem[6773] | mem[6797]) == 0) {
      int value = 0;
      int flags = mem[6764];
      int op = 0;
      int aux = 0;
      // Counts down by 4 per use with char wraparound: starting at 0 the first decrement gives
      // 65532, so the zero case is reached only after 16384 uses.
      char budget = 0;
      int[] table;
      int ip = mem[2072] + (table = RUN.table)[3];
      // Puts the byte at mem[6802] into bits 16 to 23, so adding the 16-bit pointer at 6800..6801
      // gives a full stack address; for example mem[6802] = 2 gives 131068.
      int stackBase = (mem[6802] << 16) - 4;
      loop: while (true) {
        // Kept so that the exit path can save the address of this instruction's first byte, which
        // makes it run again on the next call.
        int start = ip;
        int opcode = mem[ip];
        // Consumes the byte after the opcode in advance; paths that don't use it step ip back by
        // one.
        ip += 2;
        int operand = mem[ip - 1];
        // Set to -1 by the 102 prefix to select 16-bit forms; it is compared with info & 2, which
        // is 2 for byte forms, so 1 < 2 means byte size and -1 < 0 means word size.
        int width = 1;
        int dest;
        // storeResult writes value as four bytes, storeOperand writes operand at the selected
        // width, operandReady enters operation dispatch, and immediate first reads an immediate
        // from the stream.
        storeResult: {
          storeOperand: {
            int info;
            operandReady: {
              immediate: {
                // If bit 0 of info is clear, the opcode needs special decoding; a negative info
                // marks a short conditional jump.
                if (((info = table[opcode + 640]) & 1) == 0) {
                  if (info < 0) {
                    /* conditional short jump */
                    if ((opcode << 31) - (flags - ((byte) flags & info) & info >>> 16) < 0) {
                      // The displacement is a signed byte, so the target is -128..127 bytes from
                      // the next instruction.
                      ip += operand;
                    }
                    continue;
                  }
                  /* prefixes and extended opcodes */
                  while (true) {
                    // Info 32 marks prefix bytes. Opcode 102 switches to 16-bit width, opcodes of
                    // -16 and below use the budget path, and any other prefix is kept in op.
                    if (info == 32) {
                      if (opcode != 102) {
                        if (opcode <= -16) {
                          budget -= 4;
                          if (budget != 0) {
                            // Uses the byte at the 24-bit pointer in 6816..6818 to pick a
                            // four-byte slot above a fixed base, clears the four bytes 6784..6787,
                            // and loads the new ip from the first three bytes of that slot.
                            value = ((mem[(char) (mem[6816] & 0xff | mem[6817] << 8)
                                | mem[6818] << 16] & 0xff) << 2) + 1695996;
                            mem[6787] = 0;
                            mem[6786] = 0;
                            mem[6785] = 0;
                            mem[6784] = 0;
                            ip = (char) (mem[value] & 0xff | mem[value + 1] << 8) | mem[value + 2] << 16;
                            // Increments the 24-bit pointer with carry: a byte that wraps from -1
                            // to 0 carries into the next one, so 0xFF, 0x00 becomes 0x00, 0x01.
                            if (++mem[6816] == 0 && ++mem[6817] == 0) {
                              mem[6818]++;
                            }
                            continue loop;
                          }
                          // Once budget wraps back to zero, execution goes to a fixed address
                          // instead.
                          ip = 1565702;
                          continue loop;
                        }
                        op = opcode;
                      } else {
                        width = -1;
                      }
                      // Decodes the byte after the prefix as the real opcode; if that one also
                      // needs special handling, the next stream byte is fetched as its operand and
                      // the loop runs again.
                      info = table[operand + 640];
                      opcode = operand;
                      if ((info & 1) == 0) {
                        operand = mem[ip++];
                        continue;
                      }
                    } else {
                      if (info != 512) {
                        // For single-byte special opcodes, the high half of info gives the
                        // destination address directly.
                        dest = info >> 16;
                        if ((info & 4) != 0) {
                          if ((info & 0x20) == 0) {
                            break immediate;
                          }
                          break operandReady;
                        }
                        // Returns the byte fetched in advance, because these forms have no operand
                        // byte.
                        ip--;
                        if (info > 32) {
                          break operandReady;
                        }
                        /* block copy / fill */
                        value = 1;
                        op += 15;
                        if (op <= 2 && (value = mem[6776] & 0xff | mem[6777] << 8) == 0) {
                          continue loop;
                        }
                        dest = 6824;
                        // Reads the 24-bit destination pointer at 6824; it is advanced in operand
                        // and written back four bytes wide by the storeOperand tail, because dest
                        // is 6824.
                        operand = (char) (mem[6824] & 0xff | mem[6825] << 8) | mem[6826] << 16;
                        if ((opcode & 1) != 0) {
                          // Odd opcodes move whole units, so the count becomes a byte count: times
                          // 4 at width 1 and times 2 at width -1; for example 5 words become 10
                          // bytes.
                          value *= width + 3;
                        }
                        if (info != 0) {
                          int src = (char) (mem[6816] & 0xff | mem[6817] << 8) | mem[6818] << 16;
                          // Copies four bytes per round after subtracting first. For 10 bytes,
                          // rounds run with 6 and then 2 left, -2 ends the loop, and adding 4 back
                          // leaves 2 bytes for the single-byte loop.
                          while (true) {
                            value -= 4;
                            if (value < 0) {
                              break;
                            }
                            mem[operand] = mem[src];
                            mem[operand + 1] = mem[src + 1];
                            mem[operand + 2] = mem[src + 2];
                            operand += 4;
                            src += 4;
                            mem[operand - 1] = mem[src - 1];
                          }
                          value += 4;
                          while (value > 0) {
                            value--;
                            mem[operand++] = mem[src++];
                          }
                          // Writes the advanced source pointer back in place so that a later block
                          // operation continues from it.
                          mem[6816] = (byte) src;
                          mem[6817] = (byte) (src >> 8);
                          mem[6818] = (byte) (src >> 16);
                        } else {
                          // Fill writes the byte at mem[6768] once per count and runs at least
                          // once.
                          do {
                            mem[operand++] = mem[6768];
                          } while (--value > 0);
                        }
                        // Clears the count only under the repeat prefix, since only then was it
                        // read.
                        if (op <= 2) {
                          mem[6777] = 0;
                          mem[6776] = 0;
                        }
                        break storeOperand;
                      }
                      // Two-byte opcodes use table entries at 1024; operand bytes -128..-113 are
                      // near conditional jumps using the same flag test as short jumps.
                      info = table[opcode = operand + 1024];
                      if (operand <= -113) {
                        /* conditional near jump */
                        if ((operand << 31) - (flags - ((byte) flags & info) & info >>> 16) < 0) {
                          // Adds a signed 16-bit displacement from the first two bytes of the
                          // four-byte field; the ip += 4 that follows skips the whole field.
                          ip += mem[ip] & 0xff | mem[ip + 1] << 8;
                        }
                        ip += 4;
                        continue loop;
                      }
                    }
                    operand = mem[ip++];
                    break;
                  }
                }
                /* operand addressing */
                value = ((operand & 7) << 3) + 6768;
                loadOperand: {
                  byteImmediate: {
                    if (info > 65535) {
                      // Group opcodes use the operand's middle three bits together with info's
                      // high half to pick a sub-entry, whose own high half is the destination.
                      dest = (info = table[opcode = operand & 0x38 | info >>> 16]) >> 16;
                      // The signed byte shifted right by 6 equals -1 only when both top bits are
                      // set, which selects the register-direct form.
                      if (operand >> 6 == -1) {
                        if ((info & 2) != 0 && value >= 6800) {
                          // Byte-sized access maps slots 4..7 to the second byte of slots 0..3,
                          // for example 6808 - 31 = 6777.
                          value -= 31;
                        }
                        if ((info & 4) != 0) {
                          operand = mem[ip++];
                          dest = value;
                          if ((info & 0x20) != 0) {
                            break operandReady;
                          }
                          break immediate;
                        }
                        break loadOperand;
                      }
                    } else {
                      dest = (operand & 0x38) + 6768;
                      if ((info & 2) == 0) {
                        if (operand >> 6 == -1) {
                          if ((info & 4) == 0) {
                            break loadOperand;
                          }
                          break byteImmediate;
                        }
                      } else {
                        if (dest >= 6800) {
                          dest -= 31;
                        }
                        if (operand >> 6 == -1) {
                          if (value >= 6800) {
                            value -= 31;
                          }
                          break loadOperand;
                        }
                      }
                    }
                    addressed: {
                      char low;
                      // Slot 6800 as base means a scaled-index byte follows. Otherwise the base
                      // slot's 24-bit value is used, plus a displacement chosen by the top bits.
                      // The pattern where the non-middle bits equal 5 instead takes a bare
                      // absolute address.
                      if (value != 6800) {
                        if ((operand & ~0x38) != 5) {
                          value = (char) (mem[value] & 0xff | mem[value + 1] << 8) | mem[value + 2] << 16;
                          if (operand >= 64) {
                            value += mem[ip++];
                            break addressed;
                          }
                          if (operand < 0) {
                            // Takes three of the four displacement bytes, then ip += 4 skips the
                            // whole field.
                            low = (char) (mem[ip] & 0xff | mem[ip + 1] << 8);
                            ip += 4;
                            value += low | mem[ip - 2] << 16;
                            break addressed;
                          }
                        } else {
                          low = (char) (mem[ip] & 0xff | mem[ip + 1] << 8);
                          ip += 4;
                          value = low | mem[ip - 2] << 16;
                        }
                        if ((info & 4) != 0) {
                          break byteImmediate;
                        }
                        // Info 25 stores the computed address itself, rather than the memory at
                        // it, through storeResult.
                        if (info != 25) {
                          break loadOperand;
                        }
                        break storeResult;
                      }
                      /* scaled index byte */
                      int index;
                      // aux keeps the scaled-index byte. Its bits 3..5 pick the slot to scale by
                      // 1, 2, 4 or 8 from bits 6..7, for example a top field of 2 shifts left by
                      // 2. Slot 6800 here means there is no scaled term.
                      if ((index = ((aux = mem[ip++]) & 0x38) + 6768) != 6800) {
                        value = ((char) (mem[index] & 0xff | mem[index + 1] << 8) | mem[index + 2] << 16)
                            << (aux >> 6 & 3);
                        // Holds only when the operand's top bits are 00 and aux's low bits are 5.
                        // With top bits 01 the mask is 6, and 6 & aux is never odd; with negative
                        // operands the mask is 8 or 9, which cannot give 5. In this case a
                        // displacement replaces the base slot.
                        if ((7 - (operand >> 6) & aux) == 5) {
                          low = (char) (mem[ip] & 0xff | mem[ip + 1] << 8);
                          ip += 4;
                          value += low | mem[ip - 2] << 16;
                          break addressed;
                        }
                      } else {
                        value = 0;
                      }
                      int base;
                      // Adds the base slot chosen by aux's low three bits.
                      value += (char) (mem[base = ((aux & 7) << 3) + 6768] & 0xff | mem[base + 1] << 8)
                          | mem[base + 2] << 16;
                      if (operand < 64) {
                        if (operand < 0) {
                          low = (char) (mem[ip] & 0xff | mem[ip + 1] << 8);
                          ip += 4;
                          value += low | mem[ip - 2] << 16;
                        }
                      } else {
                        value += mem[ip++];
                      }
                    }
                    if (info == 25) {
                      break storeResult;
                    }
                    if ((info & 4) == 0) {
                      break loadOperand;
                    }
                  }
                  // Byte-immediate tail: reads the immediate, keeps the register destination in
                  // aux for the multiply path, and makes the computed address the destination.
                  operand = mem[ip++];
                  aux = dest;
                  dest = value;
                  if ((info & 0x20) != 0) {
                    break operandReady;
                  }
                  break immediate;
                }
                // Bit 0x20 selects a one-byte load over a four-byte load. Bit 8 reverses
                // direction, so the register slot is read and the computed address becomes the
                // destination.
                if ((info & 0x20) == 0) {
                  if ((info & 8) == 0) {
                    // Shifting b2 left by 24 and then unsigned right by 8 places it in bits 16..23
                    // without sign spill, and byte 3 fills the top.
                    operand = (char) (mem[value] & 0xff | mem[value + 1] << 8) | mem[value + 2] << 24 >>> 8
                        | mem[value + 3] << 24;
                    break operandReady;
                  }
                  operand = (char) (mem[dest] & 0xff | mem[dest + 1] << 8) | mem[dest + 2] << 24 >>> 8
                      | mem[dest + 3] << 24;
                  dest = value;
                  break operandReady;
                }
                if ((info & 8) == 0) {
                  operand = mem[value];
                  break operandReady;
                }
                operand = mem[dest];
                dest = value;
                break operandReady;
              }
              /* immediate operand from the stream */
              operand = (char) (operand & 0xff | mem[ip] << 8) | mem[ip + 1] << 24 >>> 8 | mem[ip + 2] << 24;
              ip += width + 2;
            }
            moveOperand: {
              // Bits 8..13 of info select the operation family; zero means a plain store through
              // the storeOperand tail.
              if ((op = info & 0x3f00) != 0) {
                if (op < 4608) {
                  byteFlags: {
                    storeByte: {
                      dwordFlags: {
                        storeDword: {
                          wordFlags: {
                            storeWord: {
                              if (op > 2048) {
                                if (op <= 3072) {
                                  if (op != 3072) {
                                    // Adds (op >> 8) - 10, so op 2304 adds -1 and op 2816 adds 1.
                                    value = ((char) (mem[dest] & 0xff | mem[dest + 1] << 8)
                                        | mem[dest + 2] << 16) + (op >> 8) - 10;
                                    flags = 0;
                                    if (width >= (info & 2)) {
                                      break storeDword;
                                    }
                                    if (width < 0) {
                                      break storeWord;
                                    }
                                    break storeByte;
                                  }
                                  /* shifts */
                                  int word = (char) (mem[dest] & 0xff | mem[dest + 1] << 8)
                                      | mem[dest + 2] << 16;
                                  // For right shifts, the carry is the last bit shifted out; a
                                  // negative low byte of info makes the shift arithmetic instead
                                  // of logical.
                                  if (opcode >= 872) {
                                    flags = word >> operand - 1 & 1;
                                    if ((info & 2) == 0) {
                                      if ((byte) info < 0) {
                                        value = word >> operand;
                                        break storeDword;
                                      }
                                      value = word >>> operand;
                                      break storeDword;
                                    }
                                    value = (word & 0xff) >> operand;
                                    break storeByte;
                                  }
                                  // For left shifts, shifting by -operand is shifting by 32 -
                                  // operand, which gives the last bit out; for example operand 1
                                  // yields the top bit. Byte forms take bit 8 of the result.
                                  flags = word >> -operand & 1;
                                  value = word << operand;
                                  if ((info & 2) == 0) {
                                    break storeDword;
                                  }
                                  flags = value >> 8 & 1;
                                  break storeByte;
                                }
                                if (op > 3584) {
                                  // Opcode 18 with these two operand bytes adds the carry flag
                                  // into a byte, or adds two bytes plus carry. (char) of a byte
                                  // sign-extends to 16 bits, so bit 16 of the sum is the carry.
                                  if (opcode == 18) {
                                    value = flags & 1;
                                    if (operand == -12) {
                                      mem[6785] += value;
                                      continue;
                                    }
                                    if (operand == -40) {
                                      byte left;
                                      byte right;
                                      flags = value + (char) (left = mem[6768])
                                          + (char) (right = mem[6792]) >> 16;
                                      // The left side runs first, so the comparison sees the full
                                      // sum against the byte written back; a difference means
                                      // signed overflow, marked by adding 2056.
                                      if ((value += left + right) != (mem[6792] = (byte) value)) {
                                        flags += 2056;
                                      }
                                      continue;
                                    }
                                  }
                                  /* save state and leave */
                                  table[3] = start;
                                  mem[6760] = (byte) start;
                                  mem[6761] = (byte) (start >> 8);
                                  mem[6762] = (byte) (start >> 16);
                                  mem[6764] = (byte) flags;
                                  mem[2072] = 0;
                                  return;
                                }
                                if (op != 3584) {
                                  if (opcode >= -32) {
                                    // opcode >> 31 is 0 for non-negative opcodes, which gives an
                                    // absolute target, and -1 for negative ones, which adds the
                                    // displacement to ip.
                                    ip = (ip & opcode >> 31) + operand;
                                    continue;
                                  }
                                  if (opcode >= -94) {
                                    // These opcodes move between the 6768 slot and the address in
                                    // operand; the swap sets the direction.
                                    dest = operand;
                                    operand = 6768;
                                  }
                                  mem[dest] = mem[operand];
                                  // Moves one byte for byte forms, four at width 1, and two at
                                  // width -1; the 16-bit case also skips two more stream bytes.
                                  if ((info & 2) != 0) {
                                    continue;
                                  }
                                  mem[dest + 1] = mem[operand + 1];
                                  if (width >= 0) {
                                    mem[dest + 2] = mem[operand + 2];
                                    mem[dest + 3] = mem[operand + 3];
                                    continue;
                                  }
                                  ip += 2;
                                  continue;
                                }
                                /* multiply / divide */
                                int word = mem[dest] & 0xff | mem[dest + 1] << 8;
                                if ((info & 0x40) == 0) {
                                  mem[6784] = (byte) (word % operand);
                                  value = word / operand;
                                  break storeResult;
                                }
                                value = word * operand;
                                // Multiply forms with info below 3793 write to the register kept
                                // in aux by the byte-immediate tail.
                                if (info < 3793) {
                                  dest = aux;
                                }
                                if (opcode >= 805) {
                                  break storeResult;
                                }
                                if ((byte) info < 0) {
                                  // Stores the product minus one through the storeOperand tail, at
                                  // the width of the operation.
                                  operand = value - 1;
                                  break moveOperand;
                                }
                                flags = 0;
                              } else if (op <= 1024) {
                                if (op != 1024) {
                                  /* subtract / compare */
                                  if (width >= (info & 2)) {
                                    int word;
                                    flags = ((word = (char) (mem[dest] & 0xff
                                        | mem[dest + 1] << 8)
                                        | mem[dest + 2] << 24 >>> 8
                                        | mem[dest + 3] << 24) >>> 1) - (operand >>> 1)
                                        + (word - operand >> 31) >>> 31;
                                    if ((long) word - operand != (value = word - operand)) {
                                      flags += 2056;
                                    }
                                    // A negative low byte of info marks compare, which sets flags
                                    // but skips the store.
                                    if ((byte) info < 0) {
                                      break dwordFlags;
                                    }
                                    break storeDword;
                                  }
                                  if (width >= 0) {
                                    byte left;
                                    // (char) of a sign-extended byte gives 0..65535, so the
                                    // difference is negative exactly on borrow; for example 0 -
                                    // 65535 gives 1.
                                    flags = (char) (left = mem[dest]) - (char) operand >>> 31;
                                    if ((value = left - operand) != (byte) value) {
                                      flags += 2056;
                                    }
                                    if ((byte) info < 0) {
                                      break byteFlags;
                                    }
                                    break storeByte;
                                  }
                                  flags = (value = (char) (mem[dest] & 0xff | mem[dest + 1] << 8)
                                      - (char) operand) >>> 31;
                                  if ((byte) info < 0) {
                                    break wordFlags;
                                  }
                                  break storeWord;
                                }
                                /* and / test */
                                value = ((char) (mem[dest] & 0xff | mem[dest + 1] << 8)
                                    | mem[dest + 2] << 16) & operand;
                                flags = 0;
                                if ((byte) info < 0) {
                                  if ((info & 2) == 0) {
                                    if (width >= 0) {
                                      break dwordFlags;
                                    }
                                    break wordFlags;
                                  }
                                  break byteFlags;
                                }
                              } else {
                                if (op == 1280) {
                                  /* add */
                                  if ((info & 2) == 0) {
                                    value = ((char) (mem[dest] & 0xff | mem[dest + 1] << 8)
                                        | mem[dest + 2] << 16) + operand;
                                    flags = 0;
                                    break storeDword;
                                  }
                                  // Byte add: after (char) conversion, bit 16 of the sum is the
                                  // carry.
                                  flags = (value = (char) mem[dest] + (char) operand) >> 16;
                                  break storeByte;
                                }
                                /* xor / or */
                                value = ((char) (mem[dest] & 0xff | mem[dest + 1] << 8)
                                    | mem[dest + 2] << 24 >>> 8 | mem[dest + 3] << 24)
                                    ^ operand | (op >> 11) - 1 & operand;
                                flags = 0;
                              }
                              if (width >= (info & 2)) {
                                break storeDword;
                              }
                              if (width >= 0) {
                                break storeByte;
                              }
                            }
                            mem[dest] = (byte) value;
                            mem[dest + 1] = (byte) (value >> 8);
                          }
                          // Flags get 128 for a negative result and 64 for zero, measured at the
                          // stored width.
                          if ((short) value <= 0) {
                            if ((short) value != 0) {
                              flags += 128;
                              continue;
                            }
                            flags += 64;
                          }
                          continue;
                        }
                        mem[dest] = (byte) value;
                        mem[dest + 1] = (byte) (value >> 8);
                        mem[dest + 2] = (byte) (value >> 16);
                        mem[dest + 3] = (byte) (value >> 24);
                      }
                      if (value <= 0) {
                        if (value != 0) {
                          flags += 128;
                          continue;
                        }
                        flags += 64;
                      }
                      continue;
                    }
                    mem[dest] = (byte) value;
                  }
                  if ((byte) value <= 0) {
                    if ((byte) value != 0) {
                      flags += 128;
                      continue;
                    }
                    flags += 64;
                  }
                  continue;
                }
                if (op < 5632) {
                  /* stack: push, pop, call, return */
                  value = (char) (mem[6800] & 0xff | mem[6801] << 8) + stackBase;
                  if (op > 5120) {
                    if ((byte) info >= 0) {
                      // Return reads ip from the three bytes at value + 4 and drops 8 bytes; entry
                      // 5382 also drops operand more bytes.
                      char low = (char) (mem[value + 4] & 0xff | mem[value + 5] << 8);
                      value += 8;
                      ip = low | mem[value - 2] << 16;
                      if (info == 5382) {
                        value += operand;
                      }
                    } else {
                      // Call saves ip at the stack address, then jumps relative for negative
                      // opcodes or to the absolute operand otherwise.
                      mem[value] = (byte) ip;
                      mem[value + 1] = (byte) (ip >> 8);
                      mem[value + 2] = (byte) (ip >> 16);
                      ip += operand;
                      if (opcode >= 0) {
                        ip = operand;
                      }
                    }
                  } else if (op <= 4864) {
                    // Op 4864 pushes four bytes from dest; lower ops push the immediate operand.
                    if (op == 4864) {
                      mem[value] = mem[dest];
                      mem[value + 1] = mem[dest + 1];
                      mem[value + 2] = mem[dest + 2];
                      mem[value + 3] = mem[dest + 3];
                    } else {
                      mem[value] = (byte) operand;
                      mem[value + 1] = (byte) (operand >> 8);
                      mem[value + 2] = (byte) (operand >> 16);
                      mem[value + 3] = (byte) (operand >> 24);
                    }
                  } else {
                    // Pop copies the four bytes at value + 4 into dest after moving the stack
                    // address by 8.
                    value += 8;
                    mem[dest] = mem[value - 4];
                    mem[dest + 1] = mem[value - 3];
                    mem[dest + 2] = mem[value - 2];
                    mem[dest + 3] = mem[value - 1];
                  }
                  mem[6800] = (byte) value;
                  mem[6801] = (byte) (value >> 8);
                  continue;
                }
                if (op == 5632) {
                  /* set byte on condition */
                  int entry;
                  // Applies the jump flag test to table[opcode - 16]; the unsigned shift by 31
                  // turns a negative result into the stored 1, and anything else into 0.
                  mem[value] = (byte) ((opcode << 31) - (flags - ((byte) flags & (entry = table[opcode - 16])) & entry >>> 16)
                      >>> 31);
                  continue;
                }
                // Sign-extends 16 bits. An odd dest, a byte slot from the -31 mapping, is mapped
                // back by adding 31, for example 6769 to 6800. A negative info low byte masks the
                // value to zero-extend it.
                value = (short) operand;
                if ((dest & 1) != 0) {
                  dest += 31;
                }
                if ((byte) info < 0) {
                  value &= 65535 >> (info >> 2);
                }
                break storeResult;
              }
            }
            // storeOperand tail: one byte for byte forms, two bytes at width -1, and otherwise
            // falls through to four bytes; flags are left as they were.
            if (width < (info & 2)) {
              mem[dest] = (byte) operand;
              if (width < 0) {
                mem[dest + 1] = (byte) (operand >> 8);
              }
              continue;
            }
          }
          mem[dest] = (byte) operand;
          mem[dest + 1] = (byte) (operand >> 8);
          mem[dest + 2] = (byte) (operand >> 16);
          mem[dest + 3] = (byte) (operand >> 24);
          continue;
        }
        // storeResult tail writes all four bytes of value and does not touch the flags.
        mem[dest] = (byte) value;
        mem[dest + 1] = (byte) (value >> 8);
        mem[dest + 2] = (byte) (value >> 16);
        mem[dest + 3] = (byte) (value >> 24);
      }
    }
  }

}
