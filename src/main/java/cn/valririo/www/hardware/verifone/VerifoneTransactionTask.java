/*
 * Sends a payment request to a Verifone terminal over TCP and reports the outcome to a Handler.
 * run posts 123 and calls exchangeWithVerifone, which sends the request as GB2312 JSON with a
 * two-byte length header. It then reads one reply framed the same way. If that first read fails,
 * it reuses the same socket and streams to resend the request as a query up to five times. A
 * parsed reply whose rescode is RESCODE_OK posts 124; any other result posts 125.
 */
package cn.valririo.www.hardware.verifone;

import android.os.Handler;
import android.os.Message;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkVerifonePay;
import cn.valririo.www.mo.SdkVerifoneRespond;
import cn.valririo.www.net2.ByteUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class VerifoneTransactionTask implements Runnable {
  /**
   * Read timeout of 90 seconds for the first reply; query retries use 30 seconds.
   */
  private final int TIME_OUT = 90 * 1000;
  private final Gson gson = new Gson();

  private SdkVerifonePay payRequest;
  private Handler       handler;

  public VerifoneTransactionTask(Handler handler, SdkVerifonePay payRequest) {
    this.handler = handler;
    this.payRequest = payRequest;
  }


  private SdkVerifoneRespond exchangeWithVerifone() {
    String verifoneIP = AppSettings.getVerifoneIp();
    String verifonePort = AppSettings.getVerifonePort();

    DebugLog.logDebug("verifoneIP = " + verifoneIP);
    DebugLog.logDebug("verifonePort = " + verifonePort);

    // A missing IP or port returns null before any connection is made, which run reports as 125.
    if (verifoneIP == null || verifoneIP.equals("") || verifonePort == null || verifonePort.equals("")) {
      return null;
    }

    // Only when this is false does the finally block close out and the socket; on success both
    // stay open for the read stage below.
    boolean isWirteOK = true;
    SdkVerifoneRespond responseBody = null;
    Socket socket = null;
    OutputStream out = null;
    InputStream in = null;

    try {
      socket = new Socket(verifoneIP, Integer.parseInt(verifonePort));
      socket.setSoTimeout(TIME_OUT);
      socket.setKeepAlive(true);

      out = socket.getOutputStream();
      String payStr = gson.toJson(payRequest);
      DebugLog.logDebug("payStr = " + payStr);

      byte[] b = payStr.getBytes("GB2312");

      int len = b.length;
      DebugLog.logDebug("len = " + len);

      // The payload must fit the two-byte header, so 2 bytes or fewer, or 65536 or more, are not
      // sent.
      if (len <= 2 || len >= 64 * 1024) {
        isWirteOK = false;
      } else {
        // two-byte big-endian length header followed by the payload
        byte[] pb = new byte[b.length + 2];
        byte[] intB = ByteUtil.intToBytesBigEndian(len);
        // The header takes the last two bytes of the converted length: len 300 (0x012C) gives
        // pb[0] = 0x01 and pb[1] = 0x2C.
        pb[0] = intB[2];
        pb[1] = intB[3];
        for (int i = 0; i < b.length; i++) {
          pb[i + 2] = b[i];
        }
        out.write(pb);
        DebugLog.logDebug("writeOK");
      }
    } catch (UnknownHostException e) {
      // Each failure here returns null after the finally block has closed the socket.
      isWirteOK = false;
      DebugLog.logException(e);
      return responseBody;
    } catch (SocketException e) {
      isWirteOK = false;
      DebugLog.logException(e);
      return responseBody;
    } catch (UnsupportedEncodingException e) {
      isWirteOK = false;
      DebugLog.logException(e);
      return responseBody;
    } catch (IOException e) {
      isWirteOK = false;
      DebugLog.logException(e);
      return responseBody;
    } finally {
      DebugLog.logDebug("finally");

      if (!isWirteOK) {
        DebugLog.logDebug("!isWirteOK");
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            DebugLog.logException(e);
          }
        }
        DebugLog.logDebug("socket close");
        if (socket != null && !socket.isClosed()) {
          try {
            socket.close();
          } catch (IOException e) {
            DebugLog.logException(e);
          }
        }
      }
    }

    try {
      in = socket.getInputStream();

      byte[] headArray = new byte[2];
      // readFully blocks until both header bytes arrive, and throws on timeout or end of stream.
      new DataInputStream(in).readFully(headArray, 0, 2);
      int readLen = ByteUtil.bytesToShort(headArray);
      DebugLog.logDebug("messageLens[0] = " + headArray[0] + ", messageLens[1] = " + headArray[1]);
      DebugLog.logDebug("readLen = " + readLen);
      // A header value of zero or less means no body, and null is returned.
      if (readLen > 0) {
        byte[] bb = new byte[readLen];
        new DataInputStream(in).readFully(bb, 0, readLen);
        String respondStr = new String(bb, "GB2312");
        DebugLog.logDebug("respondStr = " + respondStr);
        responseBody = gson.fromJson(respondStr, SdkVerifoneRespond.class);
        // Closing the socket also closes its input and output streams.
        closeSocket(socket);
        return responseBody;
      } else {
        closeSocket(socket);
        return null;
      }
    } catch (UnknownHostException e) {
      // A timeout, I/O error or malformed JSON falls through to the query retries below.
      DebugLog.logException(e);
    } catch (IOException e) {
      DebugLog.logException(e);
    } catch (JsonSyntaxException e) {
      DebugLog.logException(e);
    }


    //尝试次数
    payRequest.setCmd(SdkVerifonePay.CMD_UION_QUERY);
    // This changes the payRequest passed to the constructor: cmd becomes CMD_UION_QUERY and
    // oldtrace takes the current trace.
    payRequest.setOldtrace(payRequest.getTrace());
    int retryTime = 5;
    // retryTime is decremented before each attempt, so it reaches 0 during the fifth attempt.
    while (retryTime > 0) {
      retryTime--;
      DebugLog.logDebug("retryTime = " + retryTime);
      try {
        socket.setSoTimeout(30 * 1000);
        String payStr = gson.toJson(payRequest);
        DebugLog.logDebug("payStr = " + payStr);

        byte[] b = payStr.getBytes("GB2312");

        int len = b.length;
        DebugLog.logDebug("len = " + len);

        // An out-of-range length skips the send but still uses up an attempt.
        if (len <= 2 || len >= 64 * 1024) {
          continue;
        }
        byte[] pb = new byte[b.length + 2];
        byte[] intB = ByteUtil.intToBytesBigEndian(len);
        pb[0] = intB[2];
        pb[1] = intB[3];
        for (int i = 0; i < b.length; i++) {
          pb[i + 2] = b[i];
        }
        // Written on the stream opened in the first stage, on the same connection.
        out.write(pb);

        byte[] headArray = new byte[2];
        new DataInputStream(in).readFully(headArray, 0, 2);
        int readLen = ByteUtil.bytesToShort(headArray);
        DebugLog.logDebug("messageLens[0] = " + headArray[0] + ", messageLens[1] = " + headArray[1]);
        DebugLog.logDebug("readLen = " + readLen);
        if (readLen > 0) {
          byte[] bb = new byte[readLen];
          new DataInputStream(in).readFully(bb, 0, readLen);
          String respondStr = new String(bb, "GB2312");
          DebugLog.logDebug("respondStr = " + respondStr);
          responseBody = gson.fromJson(respondStr, SdkVerifoneRespond.class);
        } else {
          responseBody = null;
        }
        // Any complete reply ends the loop, including one with an empty body, which leaves
        // responseBody null.
        break;
      } catch (UnsupportedEncodingException e) {
        DebugLog.logException(e);
      } catch (IOException e) {
        DebugLog.logException(e);
      } catch (JsonSyntaxException e) {
        DebugLog.logException(e);
      } finally {
        // On the fifth attempt everything is closed here, whether that attempt succeeded or
        // failed.
        if (retryTime == 0) {
          if (out != null) {
            try {
              out.close();
            } catch (IOException e) {
              DebugLog.logException(e);
            }
          }
          if (in != null) {
            try {
              in.close();
            } catch (IOException e) {
              DebugLog.logException(e);
            }
          }
          if (socket != null && !socket.isClosed()) {
            try {
              socket.close();
            } catch (IOException e) {
              DebugLog.logException(e);
            }
          }
        }

      }
    }
    // Reached after an early break, when the streams are still open; after a fifth attempt they
    // are already closed, and the isClosed check skips the socket.
    if (out != null) {
      try {
        out.close();
      } catch (IOException e) {
        DebugLog.logException(e);
      }
    }
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        DebugLog.logException(e);
      }
    }
    if (socket != null && !socket.isClosed()) {
      try {
        socket.close();
      } catch (IOException e) {
        DebugLog.logException(e);
      }
    }
    return responseBody;
  }


  /**
   * Close errors are only logged, so the caller still returns the parsed response.
   */
  private void closeSocket(Socket socket) {
    try {
      socket.close();
    } catch (IOException e) {
      DebugLog.logException(e);
    }
  }

  /**
   * run executes on a new thread, and results reach the Handler only as messages.
   */
  public void startAsync() {
    new Thread(this).start();
  }

  @Override
  public void run() {
    // 123 is posted before any network work, so the receiver knows an exchange has started.
    handler.sendEmptyMessage(123);

    SdkVerifoneRespond respond = exchangeWithVerifone();
    Message msg = new Message();
    // 125 is used both for no response and for a rejected one; only a parsed response carries
    // resinfo in obj.
    if (respond == null) {
      //本次交易失败
      msg.what = 125;
    } else {
      String res = respond.getRescode();
      if (res.equals(SdkVerifoneRespond.RESCODE_OK)) {
        msg.what = 124;
      } else {
        msg.what = 125;
      }
      msg.obj = respond.getResinfo();
    }
    handler.sendMessage(msg);
  }
}
