import java.io.IOException;
import java.io.InputStream;

/**
 * Un-gzips a stream (RFC 1952 header, RFC 1951 deflate data) without java.util.zip, which CLDC
 * lacks. The header is checked in the constructor; the data is inflated on demand as read() is
 * called, reading the wrapped stream in chunks. The trailer (CRC32 and size) is not checked.
 */
public class StreamWrapper extends InputStream {
    // wrapped stream and its current chunk
    private InputStream in;

    /**
     * The wrapped stream is read at most 512 bytes at a time. A shorter read is fine.
     */
    private byte[] buf = new byte[512];

    private int bufPos;

    private int bufLen;

    // bits not yet consumed, lowest bit first
    private int bitBuf;

    /**
     * bits() stops refilling as soon as bitCnt >= n, so fewer than 8 bits are ever left over. The
     * largest request is 13 bits, so bitCnt never exceeds 20.
     */
    private int bitCnt;

    // last 32 KB of output, for back references; outPos counts all bytes produced
    private byte[] window = new byte[32768];

    /**
     * The window is indexed by outPos & 0x7FFF. Because copyDist is checked against outPos, a copy
     * only reads slots that were already written.
     */
    private int outPos;

    // 0: between blocks, 1: stored block, 2: Huffman block
    private int mode;

    private boolean lastBlock;

    /**
     * Bytes still to pass through from the current stored block.
     */
    private int storedLeft;

    /**
     * Bytes still to copy for the current back reference, one per read().
     */
    private int copyLeft;

    private int copyDist;

    // canonical Huffman tables: code counts per length and symbols in code order
    private int[] litCount = new int[16];

    /**
     * 288 entries cover every literal/length symbol. distSym also holds the 19 code-length symbols
     * while a dynamic header is read.
     */
    private int[] litSym = new int[288];

    private int[] distCount = new int[16];

    private int[] distSym = new int[30];

    /**
     * 320 entries fit at most 286 + 30 = 316 dynamic lengths and 288 + 30 = 318 fixed ones.
     */
    private int[] lengths = new int[320];

    // base values and extra bits of length codes 257..285 and distance codes 0..29
    private static int[] lenBase = new int[29];

    private static int[] lenExtra = new int[29];

    private static int[] distBase = new int[30];

    private static int[] distExtra = new int[30];

    // order in which code length code lengths are stored
    private static final int[] CL_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13,
            2, 14, 1, 15 };

    static {
        int base = 3;
        for (int i = 0; i < 28; i++) {
            // Codes 257..264 have 0 extra bits (bases 3..10). The extra bits then rise by one
            // every four codes, e.g. index 8 has base 11 and 1 bit, and index 27 has base 227 and
            // 5 bits.
            lenExtra[i] = i < 8 ? 0 : (i - 4) >> 2;
            lenBase[i] = base;
            base += 1 << lenExtra[i];
        }
        // Code 285 means exactly 258 with no extra bits (lenExtra[28] stays 0), not the 259 the
        // loop would give.
        lenBase[28] = 258;
        base = 1;
        for (int i = 0; i < 30; i++) {
            // Bases run 1, 2, 3, 4, 5, 7, 9, 13, … up to 24577 with 13 extra bits. That reaches at
            // most 24577 + 8191 = 32768, the window size.
            distExtra[i] = i < 4 ? 0 : (i - 2) >> 1;
            distBase[i] = base;
            base += 1 << distExtra[i];
        }
    }

    /**
     * reads the gzip header
     * 
     * @param in
     *            (InputStream) gzip data
     * @throws IOException
     *             if the header is not a gzip/deflate header or the stream ends inside it
     */
    public StreamWrapper(InputStream in) throws IOException {
        this.in = in;
        // ID1, ID2 and CM (8 = deflate)
        if (nextByte() != 0x1F || nextByte() != 0x8B || nextByte() != 8) {
            throw new IOException("not gzip");
        }
        int flags = nextByte();
        // Flag bits 5-7 are reserved and must be zero.
        if ((flags & 0xE0) != 0) {
            throw new IOException("bad gzip flags");
        }
        // MTIME (4), XFL and OS
        for (int i = 0; i < 6; i++) {
            nextByte();
        }
        // FEXTRA: two-byte little-endian length, then that many bytes
        if ((flags & 4) != 0) {
            // For example, the bytes 0x05 0x00 give a length of 5.
            int n = nextByte() | (nextByte() << 8);
            while (n-- > 0) {
                nextByte();
            }
        }
        // FNAME and FCOMMENT: zero-terminated
        if ((flags & 8) != 0) {
            // The stream ending before the zero byte throws from nextByte.
            while (nextByte() != 0) {
            }
        }
        if ((flags & 16) != 0) {
            while (nextByte() != 0) {
            }
        }
        // FHCRC: header CRC16
        if ((flags & 2) != 0) {
            nextByte();
            nextByte();
        }
    }

    /**
     * returns the next uncompressed byte, or -1 after the last block
     */
    public int read() throws IOException {
        while (true) {
            if (copyLeft > 0) {
                copyLeft--;
                // Copying one byte at a time lets a distance shorter than the length repeat fresh
                // output. For example, distance 1 with length 5 repeats the last byte five times.
                return put(window[(outPos - copyDist) & 0x7FFF]);
            }
            if (mode == 1) {
                if (storedLeft > 0) {
                    storedLeft--;
                    // Stored bytes go through put too, so later blocks can refer back to them.
                    return put(nextByte());
                }
                mode = 0;
            } else if (mode == 2) {
                int sym = decode(litCount, litSym);
                if (sym < 256) {
                    return put(sym);
                }
                if (sym == 256) {
                    mode = 0;
                } else {
                    sym -= 257;
                    // Symbols 286 and 287 can be decoded from the fixed table but are not valid
                    // lengths.
                    if (sym >= 29) throw new IOException("bad length code");
                    copyLeft = lenBase[sym] + bits(lenExtra[sym]);
                    sym = decode(distCount, distSym);
                    if (sym >= 30) throw new IOException("bad distance code");
                    copyDist = distBase[sym] + bits(distExtra[sym]);
                    // A reference must not reach before the first byte produced.
                    if (copyDist > outPos) throw new IOException("distance too far back");
                }
                // Loops back to emit the first copied byte, or to handle the end of the block.
                continue;
            }
            // lastBlock only counts once the current block has ended (mode 0).
            if (lastBlock) {
                return -1;
            }
            startBlock();
        }
    }

    /**
     * closes the wrapped stream
     */
    public void close() throws IOException {
        in.close();
    }

    // reads a block header and prepares the block's tables
    private void startBlock() throws IOException {
        lastBlock = bits(1) == 1;
        int type = bits(2);
        if (type == 0) {
            // stored: skip to the byte boundary, then LEN and its complement NLEN
            bitBuf = 0;
            bitCnt = 0;
            int len = nextByte() | (nextByte() << 8);
            int nlen = nextByte() | (nextByte() << 8);
            // For example, LEN 0x0005 needs NLEN 0xFFFA.
            if (len != (~nlen & 0xFFFF)) throw new IOException("bad stored length");
            storedLeft = len;
            mode = 1;
        } else if (type == 1) {
            // fixed Huffman codes
            int i = 0;
            for (; i < 144; i++) lengths[i] = 8;
            for (; i < 256; i++) lengths[i] = 9;
            for (; i < 280; i++) lengths[i] = 7;
            for (; i < 288; i++) lengths[i] = 8;
            // The 30 fixed distance lengths of 5 sit at lengths[288..317].
            for (; i < 318; i++) lengths[i] = 5;
            build(litCount, litSym, 0, 288);
            build(distCount, distSym, 288, 30);
            mode = 2;
        } else if (type == 2) {
            readDynamicTables();
            mode = 2;
        } else {
            throw new IOException("bad block type");
        }
    }

    // reads the code lengths of a dynamic block; the distance tables hold the code length code
    // until the literal table is built
    private void readDynamicTables() throws IOException {
        int nlen = bits(5) + 257;
        int ndist = bits(5) + 1;
        int ncode = bits(4) + 4;
        if (nlen > 286 || ndist > 30) throw new IOException("bad table sizes");
        for (int i = 0; i < 19; i++) {
            // Code-length codes beyond ncode get length 0, meaning unused.
            lengths[CL_ORDER[i]] = i < ncode ? bits(3) : 0;
        }
        // distSym has room for all 19 code-length symbols.
        build(distCount, distSym, 0, 19);
        int i = 0;
        while (i < nlen + ndist) {
            int sym = decode(distCount, distSym);
            if (sym < 16) {
                lengths[i++] = sym;
                continue;
            }
            // 16 repeats the previous length 3-6 times, 17 and 18 write 3-10 and 11-138 zeros
            int value = 0;
            int repeat;
            if (sym == 16) {
                if (i == 0) throw new IOException("no length to repeat");
                value = lengths[i - 1];
                repeat = 3 + bits(2);
            } else if (sym == 17) {
                repeat = 3 + bits(3);
            } else {
                repeat = 11 + bits(7);
            }
            // A repeat may run from the literal lengths on into the distance lengths, but not past
            // their end.
            if (i + repeat > nlen + ndist) throw new IOException("too many lengths");
            while (repeat-- > 0) {
                lengths[i++] = value;
            }
        }
        // Without an end-of-block code the block could never end.
        if (lengths[256] == 0) throw new IOException("no end-of-block code");
        // the distance lengths follow the literal lengths directly
        build(litCount, litSym, 0, nlen);
        build(distCount, distSym, nlen, ndist);
    }

    // builds a canonical Huffman table from n code lengths starting at lengths[off]
    private void build(int[] count, int[] sym, int off, int n) throws IOException {
        for (int len = 0; len < 16; len++) {
            count[len] = 0;
        }
        for (int i = 0; i < n; i++) {
            // count[0] counts unused symbols. Later steps never read it.
            count[lengths[off + i]]++;
        }
        // an over-subscribed set of lengths is no prefix code; an incomplete one is allowed
        int left = 1;
        int[] offs = new int[16];
        for (int len = 1; len < 16; len++) {
            left = (left << 1) - count[len];
            if (left < 0) throw new IOException("bad code lengths");
            // offs[len] is where the symbols of length len start in sym. Equal-length symbols keep
            // ascending order.
            if (len < 15) offs[len + 1] = offs[len] + count[len];
        }
        for (int i = 0; i < n; i++) {
            if (lengths[off + i] != 0) {
                sym[offs[lengths[off + i]]++] = i;
            }
        }
    }

    // decodes one symbol, reading the code bit by bit (Huffman codes start with the top bit)
    private int decode(int[] count, int[] sym) throws IOException {
        // Example: lengths A=1, B=2, C=2 give sym [A, B, C]. Bit 0 decodes to A. Bits 1 then 0
        // give code 2 = first, so the result is sym[1] = B.
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len < 16; len++) {
            code |= bits(1);
            int c = count[len];
            if (code - first < c) {
                return sym[index + code - first];
            }
            index += c;
            first = (first + c) << 1;
            code <<= 1;
        }
        throw new IOException("bad code");
    }

    // returns the next n bits, lowest bit first
    private int bits(int n) throws IOException {
        while (bitCnt < n) {
            // The new byte goes above the bits already held, since bits are taken lowest first.
            bitBuf |= nextByte() << bitCnt;
            bitCnt += 8;
        }
        int value = bitBuf & ((1 << n) - 1);
        bitBuf >>>= n;
        bitCnt -= n;
        return value;
    }

    // returns the next byte of the wrapped stream, refilling the chunk when it is used up
    private int nextByte() throws IOException {
        if (bufPos == bufLen) {
            bufLen = in.read(buf, 0, buf.length);
            bufPos = 0;
            // The end of the stream (-1) and a zero-length read both count as the end.
            if (bufLen <= 0) {
                bufLen = 0;
                throw new IOException("unexpected end of gzip data");
            }
        }
        return buf[bufPos++] & 0xFF;
    }

    // appends a byte to the window and returns it as 0..255
    private int put(int b) {
        window[outPos & 0x7FFF] = (byte) b;
        outPos++;
        // b may be a signed window byte, so the return value is masked to 0..255.
        return b & 0xFF;
    }
}
