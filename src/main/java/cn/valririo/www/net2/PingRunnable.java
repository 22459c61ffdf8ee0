/*
 * Runs a system ping against one host on a worker thread and reports back through single-element
 * arrays shared with the caller: the started process, whether the host answered, and whether the
 * ping completed.
 */
package cn.valririo.www.net2;

import java.io.IOException;

final class PingRunnable implements Runnable {
    final String host;
    final Process[] processes;
    final boolean[] reachable;
    final boolean[] finished;

    PingRunnable(Process[] processes, String host, boolean[] reachable, boolean[] finished) {
        this.processes = processes;
        this.host = host;
        this.reachable = reachable;
        this.finished = finished;
    }

    @Override
    public void run() {
        try {
            // 执行命令，获取返回结果
            // 主机作为单独参数传入，避免被拆分成额外的命令参数
            processes[0] = Runtime.getRuntime().exec(new String[]{
                    "ping", "-c", "3", "-w", "5", "-q", String.valueOf(host)});
            AppInfo.trackProcess(processes[0]);
            // Blocks until ping exits, which the -w 5 deadline bounds to about five seconds.
            int value = processes[0].waitFor();
            reachable[0] = value == 0; // 如果正常执行并有返回值，则0为可达
            // finished is set only on this normal path; after either exception it keeps its prior
            // value.
            finished[0] = true;
        } catch (IOException e) {
            e.printStackTrace();
            reachable[0] = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            reachable[0] = false;
        } finally {
            if (processes[0] != null) {
                processes[0].destroy();
            }
        }
    }
}
