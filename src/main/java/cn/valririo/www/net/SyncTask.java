/*
 * Runs a data sync off the UI thread. Each class in classes is synced alone in pages of 2000 rows,
 * and then pendingList is synced as one batch with the same paging. The final Intent goes to
 * handleResult, which posts 7891 or 7892 to the sync manager's handler. The raw AsyncTask
 * overrides forward to the typed helper methods.
 */
package cn.valririo.www.net;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Account;
import cn.valririo.www.res.StringResources;

import java.util.ArrayList;
import java.util.List;

class SyncTask extends AsyncTask {
  final SyncManager syncManager;
  final List pendingList;
  final List classes;
  final Account account;
  final boolean fullSync;

  SyncTask(SyncManager syncManager, List classes, Account account,
      boolean fullSync, List pendingList) {
    this.syncManager = syncManager;
    this.classes = classes;
    this.account = account;
    this.fullSync = fullSync;
    this.pendingList = pendingList;
  }

  protected Intent syncInBackground(Void... params) {
    Intent lastStatus = null;
    // Each class gets a one-element list and an offset starting at 0; a page of exactly 2000 rows
    // means more may follow. Example: 4500 rows are fetched at offsets 0, 2000 and 4000, and the
    // 500-row page ends that class.
    for (Object cls : classes) {
      List list = new ArrayList();
      list.add(cls);
      int offset = 0;
      while (true) {
        try {
          lastStatus = syncManager.performSync(account, list,
              Integer.valueOf(offset), fullSync);
          DebugLog.logDebug("KKKKKK sync status result:" + lastStatus);
        } catch (Exception e) {
          e.printStackTrace();
          // An exception becomes a failure Intent carrying the localized sync error, so the checks
          // below always find the result and msg extras.
          lastStatus = new Intent();
          lastStatus.putExtra("result", false);
          lastStatus.putExtra("msg", ManagerApp.getAppContext()
              .getString(StringResources.http_error_sync));
        }
        if (!lastStatus.getBooleanExtra("result", false)) {
          // The first failed page ends the whole sync, skipping any remaining classes and the
          // pending list.
          return lastStatus;
        }
        if (lastStatus.getIntExtra("resultSize", 0) != 2000) {
          break;
        }
        offset += 2000;
      }
    }
    int offset = 0;
    while (true) {
      // A null or empty pending list ends with null, which handleResult treats as success.
      if (pendingList != null && pendingList.size() > 0) {
        try {
          lastStatus = syncManager.performSync(account, pendingList,
              Integer.valueOf(offset), fullSync);
          DebugLog.logDebug("KKKKKK sync status result:" + lastStatus);
        } catch (Exception e) {
          e.printStackTrace();
          lastStatus = new Intent();
          lastStatus.putExtra("result", false);
          lastStatus.putExtra("msg", ManagerApp.getAppContext()
              .getString(StringResources.http_error_sync));
        }
        if (!lastStatus.getBooleanExtra("result", false)) {
          // A failed pending page keeps its failure Intent as the returned result.
          break;
        }
        if (lastStatus.getIntExtra("resultSize", 0) == 2000) {
          offset += 2000;
        } else {
          // A complete pending sync is reported as null rather than as its last Intent.
          lastStatus = null;
          break;
        }
      } else {
        lastStatus = null;
        break;
      }
    }
    return lastStatus;
  }

  protected void handleResult(Intent result) {
    // A null result or result=true reloads configuration and sends 7891; otherwise 7892 carries
    // the msg extra.
    if (result == null || result.getBooleanExtra("result", false)) {
      DebugLog.logDebug("KKKKKK sync status true:");
      ManagerApp.loadAllConfig();
      syncManager.handler.sendEmptyMessage(7891);
    } else {
      DebugLog.logDebug("KKKKKK sync status false");
      Message message = new Message();
      message.what = 7892;
      message.obj = result.getStringExtra("msg");
      syncManager.handler.sendMessage(message);
    }
    super.onPostExecute(result);
  }

  protected void reportProgress(Integer... progress) {
    super.onProgressUpdate(progress);
  }

  @Override
  protected Object doInBackground(Object[] os) {
    return syncInBackground((Void[]) os);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
  }

  @Override
  protected void onPostExecute(Object o) {
    handleResult((Intent) o);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onProgressUpdate(Object[] os) {
    reportProgress((Integer[]) os);
  }
}
