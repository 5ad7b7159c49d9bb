/*
 * Reads several concatenated gzip members as one continuous decompressed stream. When a member
 * ends, read returns its over-read bytes to the shared PushbackInputStream and opens a new
 * instance over that stream to parse the next header. Each new instance sets head.next to itself,
 * so later reads on the first instance go straight to the newest member.
 */
package com.talrovan.writer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class GzipMultiMemberInputStream extends GZIPInputStream {
    private int size = -1;
    private GzipMultiMemberInputStream head;
    private GzipMultiMemberInputStream next;
    private boolean eos;

    public GzipMultiMemberInputStream(InputStream in) throws IOException {
        // The pushback capacity must cover the inflater input buffer, since up to that many
        // over-read bytes may be unread.
        super(new PushbackInputStream(in, 1024));
    }

    public GzipMultiMemberInputStream(InputStream in, int size) throws IOException {
        super(new PushbackInputStream(in, size), size);
        this.size = size;
    }

    private GzipMultiMemberInputStream(GzipMultiMemberInputStream in) throws IOException {
        super(in.in);
        this.head = in.head != null ? in.head : in;
        this.head.next = this;
    }

    private GzipMultiMemberInputStream(GzipMultiMemberInputStream in, int size) throws IOException {
        super(in.in, size);
        this.size = size;
        this.head = in.head != null ? in.head : in;
        this.head.next = this;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (this.eos) {
            return -1;
        } else if (this.next != null) {
            return this.next.read(buf, off, len);
        } else {
            int n = super.read(buf, off, len);
            if (n == -1) {
                // Bytes left in the inflater past the 8-byte trailer belong to the next member
                int remaining = this.inf.getRemaining() - 8;
                if (remaining > 0) {
                    ((PushbackInputStream) this.in).unread(this.buf, this.len - remaining, remaining);
                } else {
                    // With nothing left over, peek one byte to tell a true end of input from
                    // another member, then push it back for the next header.
                    byte[] b = new byte[1];
                    if (this.in.read(b, 0, 1) == -1) {
                        this.eos = true;
                        return -1;
                    }

                    ((PushbackInputStream) this.in).unread(b, 0, 1);
                }

                if (this.size == -1) {
                    GzipMultiMemberInputStream next = new GzipMultiMemberInputStream(this);
                    n = next.read(buf, off, len);
                } else {
                    GzipMultiMemberInputStream next = new GzipMultiMemberInputStream(this, this.size);
                    n = next.read(buf, off, len);
                }

                return n;
            } else {
                return n;
            }
        }
    }
}
