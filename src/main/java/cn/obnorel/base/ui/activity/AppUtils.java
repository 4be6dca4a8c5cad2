/*
 * Static helpers shared by the offer wall: dp-to-pixel conversion, HTTP GET and POST through
 * Apache HttpClient, connectivity and APN checks, package queries, simple intents for launching
 * apps, dialing and viewing URLs, and an alarm that later broadcasts to the OfferWall receiver.
 * Both HTTP methods call getNetworkType through isWapProxyNeeded to decide whether to route
 * through a fixed proxy, and postRequest builds its form body with parseParams.
 * getNonSystemPackages feeds its filtered PackageInfo list through extractPackageNames. The only
 * static state is the public enabled flag.
 */
package cn.obnorel.base.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class AppUtils {

    /**
     * Rounds dp to the nearest pixel because adding 0.5 before the int cast rounds halves up, e.g.
     * density 1.5 and 3 dp give 4.5 + 0.5 = 5 px.
     */
    public static int dipToPx(Context paramContext, float paramFloat) {
        return (int) (0.5f + paramContext.getResources().getDisplayMetrics().density
                * paramFloat);
    }

    /**
     * Posts params as a UTF-8 form body and returns the response body with line breaks removed, or
     * an empty string for any status other than 200. Any exception, including a timeout, is
     * rethrown unchanged through rethrow even though the method declares none, so callers must
     * catch Exception themselves.
     */
    public static String postRequest(Context paramContext,
                                     String url, String params) {
        HttpPost localHttpPost = new HttpPost(url);
        try {
            // Connection and read timeouts are 20 seconds each, with an 8 KB socket buffer, and
            // redirects are followed.
            BasicHttpParams localBasicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(localBasicHttpParams,
                    20000);
            HttpConnectionParams.setSoTimeout(localBasicHttpParams, 20000);
            HttpConnectionParams.setSocketBufferSize(localBasicHttpParams,
                    8192);
            HttpClientParams.setRedirecting(localBasicHttpParams, true);
            HttpProtocolParams.setUserAgent(localBasicHttpParams, null);
            // WAP access points need the operator gateway as proxy
            if (isWapProxyNeeded(paramContext))
                localBasicHttpParams.setParameter(
                        "http.route.default-proxy", new HttpHost(
                                "10.0.0.172", 80));
            DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient(
                    localBasicHttpParams);
            // parseParams returns null for a null or empty params string, and then the POST goes
            // out with no body.
            List localList = parseParams(params);
            if ((localList != null) && (localList.size() > 0))
                localHttpPost.setEntity(new UrlEncodedFormEntity(localList,
                        "UTF-8"));
            HttpResponse localHttpResponse = localDefaultHttpClient
                    .execute(localHttpPost);
            int i = localHttpResponse.getStatusLine().getStatusCode();
            // Only 200 is read; any other status falls through to the empty-string return once the
            // finally block has run.
            if (i == 200) {
                InputStream localInputStream = localHttpResponse.getEntity()
                        .getContent();
                // readLine strips line terminators, so a multi-line body comes back as one joined
                // string; the reader uses a 10240-char buffer.
                BufferedReader localBufferedReader = new BufferedReader(
                        new InputStreamReader(localInputStream, "UTF-8"),
                        10240);
                StringBuilder localStringBuilder = new StringBuilder();
                while (true) {
                    String str = localBufferedReader.readLine();
                    if (str == null)
                        return localStringBuilder.toString();
                    localStringBuilder.append(str);
                }
            }
        } catch (Exception localException) {
            // rethrow never returns; the throw keyword only tells the compiler this path ends.
            throw rethrow(localException);
        } finally {
            // Runs on every path, including the return from inside the read loop, releasing the
            // connection once the body has been read or the call has failed.
            localHttpPost.abort();
        }
        return "";
    }

    /**
     * Maps PackageInfo objects to their package names in the same order. If any element throws,
     * the loop stops and the names gathered so far are returned.
     */
    private static List extractPackageNames(List paramList) {
        ArrayList localArrayList = new ArrayList();
        try {
            for (int i = 0;; i++) {
                if (i >= paramList.size())
                    return localArrayList;
                localArrayList
                        .add(((PackageInfo) paramList.get(i)).applicationInfo.packageName);
            }
        } catch (Exception localException) {
        }
        return localArrayList;
    }

    /**
     * Sets a one-shot alarm that, after getTaskTime seconds, broadcasts SetAdReceiver with the
     * package name to the OfferWall receiver; a task time of 30 fires 30000 ms later. Without
     * GET_TASKS granted to this app nothing is scheduled and only a debug line is logged.
     */
    public static void scheduleAlarm(AdTask paramAdTask, Context paramContext) {
        if (checkPermission(paramContext, "android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED) {
            Intent localIntent = new Intent(paramContext,
                    OfferWall.getReceiverClass());
            localIntent.setAction("SetAdReceiver");
            localIntent.putExtra("pkg", paramAdTask.getPkg());
            // The package hash as request code plus FLAG_UPDATE_CURRENT gives each package one
            // PendingIntent, so scheduling the same package again replaces its earlier alarm
            // rather than adding a second.
            PendingIntent localPendingIntent = PendingIntent
                    .getBroadcast(paramContext, paramAdTask.getPkg().hashCode(), localIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager localAlarmManager = (AlarmManager) paramContext
                    .getSystemService("alarm");
            // ELAPSED_REALTIME counts time spent asleep but does not wake the device, so a
            // deadline passed during sleep is delivered at the next wake.
            long l = SystemClock.elapsedRealtime()
                    + 1000L * paramAdTask.getTaskTime();
            localAlarmManager.set(AlarmManager.ELAPSED_REALTIME, l, localPendingIntent);
            return;
        }
        Log.d("ddd", "no permission get_tasks");
    }

    /**
     * Checks the permission for this app's own package and returns PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    public static int checkPermission(Context paramContext,
                                       String paramString) {
        String packageName = paramContext.getApplicationContext().getPackageName();
        return paramContext.getApplicationContext().getPackageManager().checkPermission(paramString,
                packageName);
    }

    /**
     * True only when more than 86,400,000 ms (24 hours) separate now from paramLong in epoch
     * milliseconds; exactly 24 hours or a future time gives false.
     */
    public static boolean isOlderThanOneDay(long paramLong) {
        boolean b = false;
        try {
            long l = System.currentTimeMillis() - paramLong;
            if (l > 86400000L) {
                b = true;
            }
        } catch (Exception localException) {
        }
        return b;
    }

    /**
     * False when there is no active network; otherwise the active network must be both available
     * and connected.
     */
    public static boolean isNetworkAvailable(Context paramContext) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                .getSystemService("connectivity");
        NetworkInfo localNetworkInfo = localConnectivityManager
                .getActiveNetworkInfo();
        if (localNetworkInfo != null)
            return (localNetworkInfo.isAvailable())
                    && (localNetworkInfo.isConnected());
        return false;
    }

    /**
     * Any installed package, system or not, counts; an unknown name raises NameNotFoundException
     * and yields false.
     */
    public static boolean isPackageInstalled(Context paramContext,
                                             String paramString) {
        boolean flag = false;
        PackageInfo packageinfo;
        try {
            packageinfo = paramContext.getPackageManager().getPackageInfo(
                    paramString, 0);
            if (packageinfo != null) {
                flag = true;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
            flag = false;
        }
        return flag;
    }

    /**
     * Null, whitespace-only strings and the exact literal "null" all count as empty; the match is
     * case-sensitive, so "NULL" is a value.
     */
    public static boolean isEmpty(String paramString) {
        return (paramString == null)
                || (paramString.trim().length() == 0)
                || ("".equals(paramString)) || ("null".equals(paramString));
    }

    /**
     * Returns the package names of installed apps whose flags lack FLAG_SYSTEM. If the query or
     * loop throws, names for the packages collected before the failure are still returned.
     */
    public static List getNonSystemPackages(Context paramContext) {
        PackageManager mPackageManager = paramContext.getPackageManager();
        ArrayList localArrayList2 = new ArrayList();
        try {
            List<PackageInfo> localArrayList1 = mPackageManager
                    .getInstalledPackages(0);
            for (int i = 0;; i++) {
                if (i >= localArrayList1.size())
                    return extractPackageNames(localArrayList2);
                PackageInfo localPackageInfo = localArrayList1
                        .get(i);
                // FLAG_SYSTEM is a single bit, so the masked value is either 0, which keeps the
                // package, or the flag itself, which skips it.
                if ((localPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    localArrayList2.add(localPackageInfo);
                }
            }
        } catch (Exception localException) {
        }
        return extractPackageNames(localArrayList2);
    }

    /**
     * Splits an a=b&c=d string into name-value pairs without URL-decoding. Pieces with no '=', an
     * empty value, more than one '=', or a value equal to "null" in any case are dropped, so
     * "a=1&b=&c=NULL&d&e=x=y" yields only a=1. Empty input returns null, but input whose every
     * piece is dropped returns an empty list.
     */
    private static List parseParams(String paramString) {
        if (isEmpty(paramString))
            return null;
        ArrayList localArrayList = new ArrayList();
        String[] arrayOfString = paramString.split("&");
        for (int i = 0;; i++) {
            if (i >= arrayOfString.length)
                return localArrayList;
            if (arrayOfString[i] == null)
                continue;
            if (arrayOfString[i].length() <= 0)
                continue;
            if (arrayOfString[i].indexOf("=") == -1)
                continue;
            // split drops trailing empty strings, so "b=" gives a single element and fails the
            // length check.
            String[] arrayOfString2 = arrayOfString[i].split("=");
            if (arrayOfString2.length != 2)
                continue;
            if ("null".equals(arrayOfString2[1].toLowerCase()))
                continue;
            localArrayList.add(new BasicNameValuePair(arrayOfString2[0],
                    arrayOfString2[1]));
        }
    }

    /**
     * Does nothing when the package has no launcher activity; NEW_TASK lets a non-Activity context
     * start it, and a failing startActivity is not caught here.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Empty values are skipped, so a previously stored appid or channelid is kept rather than
     * overwritten.
     */
    public static void saveChannelInfo(Context paramContext,
                                       String appId, String channelId) {
        if (!isEmpty(appId))
            PrefsUtils.putValue(paramContext, "appid", appId);
        if (!isEmpty(channelId))
            PrefsUtils.putValue(paramContext, "channelid", channelId);
    }

    /**
     * Returns "wifi" when Wi-Fi is connected, else the mobile network's extra info (its APN name)
     * when mobile is connected, else an empty string, which is also the result on any exception.
     * Wi-Fi is checked second so it wins when both are up; the mobile extra info may be null.
     */
    static String getNetworkType(Context paramContext) {
        ConnectivityManager localConnectivityManager = null;
        String str = "";
        try {
            localConnectivityManager = (ConnectivityManager) paramContext
                    .getSystemService("connectivity");
            NetworkInfo localNetworkInfo1 = localConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo localNetworkInfo2 = localConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (localNetworkInfo1 != null) {
                if (localNetworkInfo1.getState() == NetworkInfo.State.CONNECTED)
                    str = localNetworkInfo1.getExtraInfo();
            }
            if (localNetworkInfo2 != null) {
                if (localNetworkInfo2.getState() == NetworkInfo.State.CONNECTED)
                    str = "wifi";
            }
        } catch (Exception localException) {
        }
        return str;
    }

    /**
     * Formats as versionCode,versionName, e.g. "12,1.2.0"; a package that is not installed gives
     * an empty string.
     */
    public static String getPackageVersion(Context paramContext,
                                           String paramString) {
        String str = "";
        try {
            PackageInfo localPackageInfo = paramContext.getPackageManager()
                    .getPackageInfo(paramString, 0);
            if (localPackageInfo != null)
                str = localPackageInfo.versionCode + ","
                        + localPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }
        return str;
    }

    /**
     * Starts a VIEW intent without NEW_TASK, so the context should be an Activity; when no app
     * handles the URI nothing happens.
     */
    public static void openUrl(Context paramContext, String paramString) {
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(paramString));
        try {
            paramContext.startActivity(localIntent);
            return;
        } catch (android.content.ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    /**
     * String.valueOf turns a null APN name into "null", so the comparisons below cannot throw;
     * each match is exact and case-sensitive.
     */
    private static boolean isWapProxyNeeded(Context paramContext) {
        String str = String.valueOf(getNetworkType(paramContext));
        if (str.compareTo("cmwap") == 0)
            return true;
        if (str.compareTo("3gwap") == 0)
            return true;
        if (str.compareTo("uniwap") == 0)
            return true;
        return false;
    }

    /**
     * Launches the package's main activity only when it is installed; unlike launchApp it adds no
     * NEW_TASK flag, and a missing activity is swallowed.
     */
    public static void startAppIfInstalled(Context paramContext,
                                           String paramString) {
        if (!isPackageInstalled(paramContext, paramString))
            return;
        PackageManager localPackageManager = paramContext.getPackageManager();
        Intent localIntent = localPackageManager
                .getLaunchIntentForPackage(paramString);
        try {
            paramContext.startActivity(localIntent);
            return;
        } catch (ActivityNotFoundException activitynotfoundexception) {
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; the number is
     * appended to tel: as given, with no encoding.
     */
    public static void dialPhone(Context paramContext, String paramString) {
        Uri localUri = Uri.parse("tel:" + paramString);
        Intent localIntent = new Intent("android.intent.action.DIAL", localUri);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            paramContext.startActivity(localIntent);
            return;
        } catch (android.content.ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    /**
     * GETs the URL and returns the body with line breaks removed. Unlike postRequest it sets no
     * timeouts and swallows every exception, returning an empty string on failure or on any
     * non-200 status, so failure cannot be told apart from an empty body.
     */
    public static String fetchUrl(Context paramContext, String paramString) {
        HttpGet localHttpGet = new HttpGet(paramString);
        String str = "";
        try {
            BasicHttpParams localBasicHttpParams = new BasicHttpParams();
            if (isWapProxyNeeded(paramContext))
                localBasicHttpParams.setParameter(
                        "http.route.default-proxy", new HttpHost(
                                "10.0.0.172", 80));
            DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient(
                    localBasicHttpParams);
            HttpResponse localHttpResponse = localDefaultHttpClient
                    .execute(localHttpGet);
            int i = localHttpResponse.getStatusLine().getStatusCode();
            if (i == 200) {
                InputStream localInputStream = localHttpResponse.getEntity()
                        .getContent();
                BufferedReader localBufferedReader = new BufferedReader(
                        new InputStreamReader(localInputStream, "UTF-8"));
                StringBuilder localStringBuilder = new StringBuilder();
                boolean bool;
                // Each non-null line is appended; on the final null line continue jumps to the
                // while test, which then exits.
                do {
                    String line = localBufferedReader.readLine();
                    bool = line != null;
                    if (!bool)
                        continue;

                    localStringBuilder.append(line);
                } while (bool);

                str = localStringBuilder.toString();
                return str;
            }
            return str;
        } catch (Exception ex) {
            return str;
        } finally {
            // Runs before any of the returns above completes, releasing the connection.
            localHttpGet.abort();
        }
    }

    /**
     * Shows a long toast; as with any Toast, the calling thread needs a Looper.
     */
    public static void showToast(Context paramContext, String paramString) {
        Toast.makeText(paramContext, paramString, Toast.LENGTH_LONG).show();
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no checked exception is declared; the
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

    public static boolean enabled = true;
}
