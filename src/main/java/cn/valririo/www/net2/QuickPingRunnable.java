/*
 * Probes one host with a shorter ping: two 8-byte packets 0.2 seconds apart, one-second reply wait
 * and a two-second overall deadline, writing the outcome into caller-supplied single-element
 * arrays.
 */
package cn.valririo.www.net2;

import java.io.IOException;

final class QuickPingRunnable implements Runnable {
    final Process[] processes;
    final String host;
    final boolean[] reachable;
    final boolean[] finished;

    QuickPingRunnable(Process[] processes, String host, boolean[] reachable, boolean[] finished) {
        this.processes = processes;
        this.host = host;
        this.reachable = reachable;
        this.finished = finished;
    }

    @Override
    public void run() {
        try {
            // 执行命令，获取返回结果
            // -c是发送包的个数 -s是发送数据包的字节数 -i是发送间隔(秒) -W是超时 -w是截止
            // 主机作为单独参数传入，避免被拆分成额外的命令参数
            processes[0] = Runtime.getRuntime().exec(new String[]{
                    "ping", "-c", "2", "-s", "8", "-i", "0.2", "-W", "1", "-w", "2", "-q", String.valueOf(host)});
            AppInfo.trackProcess(processes[0]);
            // Waits for ping to exit; the -w 2 deadline caps this at roughly two seconds unless
            // the thread is interrupted first.
            int value = processes[0].waitFor();
            reachable[0] = value == 0; // 如果正常执行并有返回值，则0为可达
            finished[0] = true;
        } catch (IOException e) {
            e.printStackTrace();
            reachable[0] = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            reachable[0] = false;
        } finally {
            // The process is destroyed on every path, even after a normal exit, and its reference
            // stays in processes[0].
            if (processes[0] != null) {
                processes[0].destroy();
            }
        }
    }
}
