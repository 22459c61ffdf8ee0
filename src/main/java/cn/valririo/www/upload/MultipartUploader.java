/*
 * Sends one file plus string form fields as a multipart/form-data POST over HttpURLConnection and
 * returns the raw response bytes. post sets the headers, calls writeBody to stream the body into
 * the connection, then reads the whole response. writeBody writes the part header from
 * buildPartHeader, copies the file, and closes with the final boundary. The header and the body
 * both take the separator from boundary(), so they always match.
 */
package cn.valririo.www.upload;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class MultipartUploader {

    String url = null; //请求服务器url
    Hashtable params = null; //请求参数
    String fieldName = null; //文件字段名
    String fileName = null; //文件名
    String contentType = null; //文件MIME类型
    String filePath = null; //文件路径
    //构造函数
    public MultipartUploader(String url, Hashtable params, String fieldName,String fileName,String contentType,String filePath) {
        this.url = url;
        this.params = params;
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.contentType = contentType;
        this.filePath = filePath;
    }
    //把Body中内容写入到请求(output)流中
    private void writeBody(OutputStream out) throws IOException {
        //构造body结构的开始
        String boundary = boundary();
        // Parameters come first, then the file part header; the file bytes must follow directly
        // after that header's blank line.
        String partHeader = buildPartHeader(boundary,params,fieldName,fileName,contentType);
        //构造body结构的结束
        String partFoot = "\r\n--"+boundary+"--\r\n";
        //往请求中写请求
        out.write(partHeader.getBytes());

        //读写变量
        InputStream in = null;
        byte[] buffer = new byte[256];
        int len = 0;
        //往请求(output)中写文件
        in = new FileInputStream(filePath);
        try {
            while((len=in.read(buffer))!=-1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The file stream is closed even when writing to the connection fails.
            in.close();
        }
        //往请求中写body结构的结束
        out.write(partFoot.getBytes());

    }
    //返回Body部分的body结构的开始部分
    String buildPartHeader(String boundary,Hashtable params, String fieldName,String fileName,String contentType) {
        StringBuffer partHeader = new StringBuffer("--"+boundary+"\r\n");
        //把请求Hashtable中参数加入到Body中
        Enumeration en = params.keys();
        while (en.hasMoreElements()) {
            String key = (String)en.nextElement();
            String value = (String)params.get(key);
            // Each field becomes its own part: a disposition line, a blank line, the value, then a
            // boundary line that also opens the next part.
            partHeader.append(
                    "Content-Disposition: form-data; name=\""+key+"\"\r\n"+
                            "\r\n"
                            +value+"\r\n"+
                            "--"+boundary+"\r\n"
            );
        }
        //加入Body中结构
        partHeader.append(
                "Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\""+fileName+"\"\r\n"+
                        "Content-Type: "+contentType+"\r\n\r\n"
        );
        //返回部分
        return partHeader.toString();
    }
    //返回分割字串
    String boundary() {
        return "----------V2ymHFg03ehbqgZCaKO6jy";
    }
    //发送multipart/form-data类型的http请求
    public byte[] post() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Opened outside the try, so a malformed URL or a failure to open propagates to the caller
        // as an exception instead of returning null.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            //初始化http请求
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connecting and each read wait at most 20 seconds before throwing, and the catch
            // below turns that into a null result.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            //获取请求上的(output)流，不过HttpUrlConnection类把它包装成了OutputStream
            OutputStream o = connection.getOutputStream();
            //把body中内容写到请求中
            writeBody(o);
            // The body must be fully written and the stream closed before getInputStream, which
            // sends the request and waits for the response.
            o.close();
            o = null;
            //取的请求响应的流
            in = connection.getInputStream();
            int data = -1;
            // Reads one byte at a time into memory until the server closes the stream.
            while ((data=in.read())!=-1) {
                out.write(data);
            }
            //返回请求响应内容
            return out.toByteArray();
        } catch (Exception ex) {
            // Any failure ends here and the method returns null, including an HTTP error status
            // that makes getInputStream throw.
            ex.printStackTrace();
        } finally {
            // Also runs after the return above, releasing the streams and the connection; closing
            // a ByteArrayOutputStream leaves the array already returned intact.
            try {
                if (out!=null) {
                    out.close();
                    out = null;
                }
                if (in!=null) {
                    in.close();
                    in = null;
                }
                if (connection!=null) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return null;
    }
}
