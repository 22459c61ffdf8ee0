/*
 * Wraps an HTTP entity so that reading it yields gzip-decompressed bytes; each getContent call
 * opens a new GZIPInputStream over the wrapped entity's stream.
 */
package cn.valririo.www.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class GzipResponseEntity extends HttpEntityWrapper {

    public GzipResponseEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream wrappedin = wrappedEntity.getContent();
        return new GZIPInputStream(wrappedin);
    }

    @Override
    public long getContentLength() {
        // -1 tells HttpEntity users the length is unknown, since the wrapped entity's length is
        // that of the compressed data.
        return -1;
    }

}
