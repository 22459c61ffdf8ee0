/*
 * Drives a table-receipt printer over a raw TCP connection on port 9100, at an address read from
 * the app settings. initialize loads that address, starts a connection attempt when it is valid,
 * then waits. isReady reports the connected flag. Each send runs the parent's logic and then
 * closes the streams and socket, so openOutputStream opens a fresh socket for the next job. The
 * socket, stream, address and flag fields are inherited from the parent.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.hardware.receipt.TableReceiptJob;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class NetworkPrinter
  extends NetworkReceiptPrinter
{
  public NetworkPrinter(int type)
  {
    super(type);
  }
  
  @Override
  public boolean send(PrintJob job)
    throws PrintException, IOException, InterruptedException
  {
    boolean result = super.send(job);
    // Runs after every send that returns, even when the result is false. If super.send throws,
    // this call is skipped.
    closeStreams();
    return result;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    // Equal only when the parent's check passes and the other printer has the same non-null
    // address.
    return ((super.equals(obj)) && (((NetworkPrinter)obj).ipAddress != null) && (((NetworkPrinter)obj).ipAddress.equals(this.ipAddress)));
  }
  
  @Override
  public String getName()
  {
    return "压桌单打印机";
  }
  
  @Override
  public boolean isConnected()
  {
    // Checks the socket itself, not the connected flag that isReady uses. After a send it returns
    // false, because closeStreams nulls the socket.
    return (this.socket != null) && (!this.socket.isClosed()) && (this.socket.isConnected());
  }
  
  @Override
  protected InputStream openInputStream()
  {
    return null;
  }
  
  @Override
  protected OutputStream openOutputStream()
  {
    // After a send the stream is null, so this branch runs. A null socket then gets a new
    // connection to ipAddress:9100. On failure the error is only printed, and the method returns
    // null.
    if ((!this.connected) || (this.outputStream == null)) {
      try
      {
        if ((this.socket == null) || (this.socket.isClosed())) {
          this.socket = new Socket(this.ipAddress, 9100);
        }
        this.outputStream = this.socket.getOutputStream();
      }
      catch (UnknownHostException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return this.outputStream;
  }
  
  @Override
  protected void registerSupportedTypes()
  {
    // Only table receipt jobs are registered for this printer.
    this.supportedTypes.add(new SupportPrintType(TableReceiptJob.class, 0L));
  }
  
  @Override
  public boolean isReady()
  {
    return this.connected;
  }
  
  @Override
  public void closeStreams()
  {
    // Each field is nulled in finally, so a failed close still leaves it null and openOutputStream
    // reconnects later.
    if (this.outputStream != null) {
      try
      {
        this.outputStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        this.outputStream = null;
      }
    }
    if (this.inputStream != null) {
      try
      {
        this.inputStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        this.inputStream = null;
      }
    }
    if ((this.socket != null) && (!this.socket.isClosed())) {
      try
      {
        this.socket.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        this.socket = null;
      }
    }
  }
  
  @Override
  public boolean initialize()
  {
    this.ipAddress = AppSettings.getTablePrinterIp();
    DebugLog.logDebug("DDDDD printerIpStr = " + this.ipAddress);
    // An empty or invalid address skips the connection attempt. The method still waits and returns
    // true.
    if ((!this.ipAddress.equals("")) && (AppInfo.isValidIp(this.ipAddress))) {
      startConnection(this.ipAddress);
    }
    try
    {
      // The wait happens on every path. An interrupt is printed and swallowed.
      Thread.sleep(this.delayMillis);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    return true;
  }
}
