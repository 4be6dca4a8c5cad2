package com.dorvarex.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.dorvarex.escore.data.AdCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.download.DownloadRecord;
import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.net.SdkManager;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.JsonUtil;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.view.FooterView;
import com.dorvarex.escore.sdk.widget.GeneralInfo;
import com.dorvarex.escore.sdk.widget.SdkMessages;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWallRecommendActivity extends Activity
{
  WallLayout wallLayout;
  List wallInfos = null;
  WallAdapter wallAdapter = null;
  int totalCount = 0;
  static int currentPage = 1;
  Boolean hasMore = true;
  int pendingPages;
  FooterView footerView;
  int loadState = 0;
  String loadedIds = "";
  public Handler messageHandler = new WallMessageHandler(this);
  private Thread initThread;
  private Thread loadThread;
  public static boolean initialized = false;
  public static ShowWallRecommendActivity activeInstance = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    try
    {
      if ((SdkConfig.appKey == null) || (SdkConfig.appKey.equals("")))
      {
        finish();
        return;
      }

      wallLayout = new WallLayout(this, 1);
      wallLayout.setGravity(Gravity.CENTER_HORIZONTAL);

      activeInstance = this;

      footerView = new FooterView(this);
      footerView.textView.setTextColor(Color.rgb(59, 62, 71));
      wallInfos = new ArrayList();
      wallLayout.listView.addFooterView(footerView, null, false);
      if (wallAdapter == null)
      {
        wallAdapter = new WallAdapter(this, 1);
        wallLayout.listView.setAdapter(wallAdapter);
      }
      wallLayout.listView.setOnScrollListener(new WallScrollListener(this));
      setContentView(wallLayout);
      if (!DeviceUtil.isNetworkAvailable(this))
      {
        Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
        finish();
        return;
      }
      footerView.bringToFront();
      if (!initialized || savedInstanceState != null)
      {
        initialized = true;
        currentPage = 1;
        startInitThread();
      }

    }
    catch (Exception localException)
    {
      finish();
      Logger.error("[ERR]", "onCreate: " + localException);
    }
  }

  public static void start(Context context, int flag)
  {
    initialized = false;
    currentPage = 1;
    SdkConfig.resultSize = 0;
    SdkConfig.pageCount = 0;
    Intent activity = new Intent(context, ShowWallRecommendActivity.class);
    activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(activity);
  }

  final List loadAdList(Context context, int pageNo)
  {
    if (!DeviceUtil.isNetworkAvailable(context))
    {
      return null;
    }

    String sid = DeviceUtil.getSid(context);
    String uuid = DeviceUtil.getUuid(context);

    String url = "https://sdk.example/EScore_Service/visit/page_adlistE.do";
    String params = "sid=" + sid + "&uuid=" + uuid + "&pageNo=" + pageNo +
        "&pageSize=10" + "&page_type=" + 1 + "&image_type=" + 1;

    byte[] respData = HttpClient.post(context, url, params);

    List result_adList = null;
    if (respData == null)
    {
      return result_adList;
    }

    try
    {
      JSONObject returnJson = JsonUtil.Bytes2Json(respData); // 解析返回的json
      Logger.debug("[SDK]", "adListFromServer returnJson: " + returnJson.toString());

      String status = returnJson.getString("status"); // 返回状态码
      JSONObject returnDataJson = returnJson.getJSONObject("data"); // 返回的数据
      if (returnDataJson != null)
      {
        if (status.equalsIgnoreCase("ok")) // 返回OK
        {
          result_adList = new ArrayList();
          // get result size
          JSONObject wallPageObject = returnDataJson.getJSONObject("wallPage");
          if (SdkConfig.resultSize == 0)
          {
            SdkConfig.resultSize = wallPageObject.getInt("resultSize"); // 广告总条数
            SdkConfig.pageCount = wallPageObject.getInt("pageCount");
          }

          JSONArray adArray = returnDataJson.getJSONArray("adList");
          if ((adArray != null) && (adArray.length() > 0))
          {
            StringBuffer adIds = new StringBuffer();
            for (int i = 0; i < adArray.length(); i++)
            {
              JSONObject adJson = adArray.getJSONObject(i);
              WallInfo wallInfo = parseWallInfo(adJson);
              if (wallInfo == null)
              {
                continue;
              }
              if (PackageUtil.isInstalled(context, wallInfo.packageName))
                wallInfo.state = 3;

              if (wallInfo.state == 0)
              {
                DownloadRecord dr = (DownloadRecord)AdCache.downloads.get(String.valueOf(wallInfo.id));
                if (dr != null)
                {
                  wallInfo.state = dr.wallInfo.state;
                }

              }

              if ((wallInfo.adimage_url != null) && (!wallInfo.adimage_url.trim().equals("")) && (!wallInfo.adimage_url.endsWith("null")))
              {
                WallInfo bannerWallInfo = (WallInfo)wallInfo.clone();
                bannerWallInfo.bannerTag = 1;
              }
              if (adIds.toString().length() == 0)
              {
                adIds.append(wallInfo.id);
              }
              else
              {
                adIds.append("," + wallInfo.id);
              }
              result_adList.add(wallInfo);
            }

            this.loadedIds = adIds.toString();
            return result_adList;
          }
        }
        else if (status.equalsIgnoreCase("error"))
        {
          String errorCode = returnDataJson.getString("code");
          String errorMessage = returnDataJson.getString("message");
          if ((errorCode != null) && (errorCode.substring(0, 1).equals("1")))
          {
            if (activeInstance != null)
            {
              Message msg = Message.obtain();
              msg.what = 6;
              Bundle data = new Bundle();
              data.putString("message", errorMessage);
              msg.setData(data);
              activeInstance.messageHandler.sendMessage(msg);
            }
          }
          else if (((errorCode == null) || (!errorCode.equals("5002"))) &&
            (activeInstance != null))
          {
            Message msg = Message.obtain();
            msg.what = 5;
            Bundle data = new Bundle();
            data.putString("message", errorMessage);
            msg.setData(data);
            activeInstance.messageHandler.sendMessage(msg);
          }
          return null;
        }
      }
    }
    catch (Exception localException)
    {
      Logger.error("[ERR]", "adListFromServer: " + localException);
    }

    //未取得广告列表
    if (activeInstance != null)
    {
      Message msg = Message.obtain();
      msg.what = 5;
      Bundle data = new Bundle();
      data.putString("message", SdkMessages.loadFailedTip);
      msg.setData(data);
      activeInstance.messageHandler.sendMessage(msg);
    }
    return null;
  }

  private WallInfo parseWallInfo(JSONObject adJson)
  {
    WallInfo wallInfo = null;
    try
    {
      wallInfo = new WallInfo();

      wallInfo.id = adJson.getInt("id");
      wallInfo.ownerId = adJson.getInt("adv_id");
      wallInfo.resourceSize = adJson.getInt("resourceSize");

      wallInfo.title = adJson.getString("title");
      wallInfo.resourceUrl = adJson.getString("resourceUrl");
      wallInfo.fileName = adJson.getString("fileName");

      wallInfo.packageName = adJson.getString("packageName");
      wallInfo.catagory = adJson.getString("category");

      wallInfo.page_type = adJson.getInt("page_type");
      wallInfo.interval = adJson.getInt("interval");
      wallInfo.adimage_url = adJson.getString("adimage_url");
      wallInfo.adimage_width = adJson.getInt("adimage_width");
      wallInfo.adimage_height = adJson.getInt("adimage_height");
      wallInfo.ad_url = adJson.getString("ad_url");
      wallInfo.ad_type = adJson.getInt("ad_type");

      // get general info
      JSONObject generalJsonObject = adJson.getJSONObject("general");
      wallInfo.generalInfo = new GeneralInfo();
      wallInfo.generalInfo.wall_icon_Url = generalJsonObject.getString("wall_icon_Url");
      wallInfo.generalInfo.wall_left_first = generalJsonObject.getString("wall_left_first");
      wallInfo.generalInfo.wall_left_second = generalJsonObject.getString("wall_left_second");
      wallInfo.generalInfo.wall_left_third = generalJsonObject.getString("wall_left_third");
      wallInfo.generalInfo.wall_right = generalJsonObject.getString("wall_right");
      wallInfo.generalInfo.wall_desc = generalJsonObject.getString("wall_desc");

      //过滤重复广告
      if ((this.wallAdapter != null) && (this.wallAdapter.getItems() != null) && (this.wallAdapter.getItems().size() > 0))
      {
        for (Object item : this.wallAdapter.getItems())
        {
          WallInfo wall_ad = (WallInfo)item;
          if (wallInfo.id == wall_ad.id)
          {
            SdkConfig.resultSize -= 1;
            wallInfo = null;
            break;
          }
        }
      }
    }
    catch (Exception localException)
    {
      Logger.error("[ERR]", "json2WallInfo: " + localException);
      wallInfo = null;
    }
    return wallInfo;
  }

  final void startInitThread()
  {
    this.initThread = new Thread(new WallInitTask(this));
    this.initThread.start();
    this.initThread.setName("initWallThread");
  }

  static void markLoading(ShowWallRecommendActivity activity)
  {
    activity.loadState = 1;
  }

  static void refreshAdapter(ShowWallRecommendActivity activity)
  {
    activity.wallAdapter.setItems(activity.wallInfos);
    activity.wallAdapter.notifyDataSetChanged();
  }

  protected final void startLoadThread()
  {
    this.loadThread = new Thread(new WallLoadTask(this));
    this.loadThread.start();
    this.loadThread.setName("wallThread");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    loadState = 2;
    if ((loadThread != null) && (loadThread.isAlive()))
    {
      loadThread.interrupt();
    }
    if ((initThread != null) && (initThread.isAlive()))
    {
      initThread.interrupt();
    }
    SdkManager.INSTANCE.clear();
  }
}
