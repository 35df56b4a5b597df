/*
 * Sets up each SDK part from onCreate in one fixed pass, passing each the intent's "server" extra
 * or a path under it. Results show up only as printed lines, dialogs and notifications. The config
 * GET, the QR check and the lounge membership request run asynchronously, so their output arrives
 * later through callbacks. Everything else runs in call order on the main thread. The guard exists
 * from construction but receives the user only when onPlayerLoggedIn is called, and identityStore
 * is public so a run can read back the ids it holds.
 */
package example.game;

import android.app.Activity;
import android.os.Bundle;

import app.lounge.LoungeDialog;
import app.lounge.LoungeSdk;
import app.lounge.network.ApiPlatform;
import cn.thinkingdata.analytics.identity.IdType;
import cn.thinkingdata.analytics.identity.IdentityStore;
import com.belnofen.networksdk.ApiServiceManager;
import com.belnofen.networksdk.InitConfig;
import com.engine.sdk.AlertDialogUtil;
import com.engine.sdk.ResourceUtil;
import com.wellevia.component.download.status.DownloadStatusContext;
import com.wellevia.component.notification.LocaleNotification;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.net.NetRequests;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.utils.ApiUrls;
import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.onegameguard.Guard;
import com.wellevia.onegameguard.SDKTYPE;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.impl.GuardImpl;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;
import com.wellevia.retrofit2.http.GET;
import com.wellevia.retrofit2.http.Url;

import java.util.EnumMap;
import java.util.Map;

/**
 * The example game: when it is created it sets each SDK part going as a game does and calls one
 * entry point of each. The server addresses are settings: the launching intent's "server" extra,
 * and its "lounge" extra (host[:port], reached over HTTPS) for the lounge.
 */
public class ExampleGameActivity extends Activity {
    public interface GameApi {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    /**
     * Assigned in onCreate, so it is null before then; ExampleGameRun reads its login, random and
     * device ids afterwards.
     */
    public IdentityStore identityStore;
    /**
     * onCreate runs init2 and onForeground on it; onPlayerLoggedIn later hands it the user.
     */
    public final Guard guard = new GuardImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent lacks the extra; the string concatenations below then start with
        // the text "null".
        String server = getIntent().getStringExtra("server");

        ResourceUtil.init(this);
        AlertDialogUtil.showToast(this, "Welcome");

        // Only LOGIN_ID is set here; the random and device ids the run prints come from the store
        // itself.
        identityStore = new IdentityStore(this);
        identityStore.set(IdType.LOGIN_ID, "player-1");

        // Initialised before obtainService on the next line, which uses the same singleton.
        ApiServiceManager.getInstance().init(this, new InitConfig.Builder().setDebugMode(false).build());
        // The request is queued and onCreate continues at once; the callbacks print only the
        // status code or the failure, and the body is never read.
        ApiServiceManager.getInstance().obtainService(GameApi.class).get(server + "/getconfig")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        System.out.println("[network] GET /getconfig answered " + response.code());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        System.out.println("[network] GET /getconfig failed: " + t);
                    }
                });

        // The guard's own InitConfig is written with its full package because the short name
        // InitConfig is imported from the network SDK.
        guard.init2(this, new com.wellevia.onegameguard.InitConfig(1001, "game-key", server, SDKTYPE.OVERSEA));
        // Reported straight after init, as the activity is in front while onCreate runs.
        guard.onForeground();

        // The download status gets its activity before the notification texts are set and a
        // notification is sent.
        DownloadStatusContext.setActivity(this);
        // JSON with three states, progress, complete and fail, each carrying the title and texts
        // shown for it.
        LocaleNotification.setNotificationTextInfo("{\"progress\":{\"title\":\"Downloading\",\"percentage\":\"Done\","
                + "\"detail\":\"Left\"},\"complete\":{\"title\":\"Ready\",\"content\":\"Tap to play\"},"
                + "\"fail\":{\"title\":\"Failed\",\"content\":\"Try again\"}}");
        // Enabled before the send on the next line.
        LocaleNotification.enableLocalNotification(true);
        LocaleNotification.sendLocalNotification("7", "from=example");

        // Set before the QR check below; the host passed is the server address with a trailing
        // slash.
        ApiUrls.setUserHosts(server + "/");
        // The observer is bound to this activity; onSuccess prints whether the code exists,
        // onError prints the code and message.
        NetRequests.checkQrExist(this, "qr-1", new UIObserver<GuestCodeExist>(this) {
            @Override
            protected String setTag() {
                return "example";
            }

            @Override
            protected void onSuccess(GuestCodeExist result) {
                System.out.println("[global] QR code exists: " + result.getExist());
            }

            @Override
            protected void onError(int code, String errorMsg) {
                System.out.println("[global] QR check failed: " + code + " " + errorMsg);
            }
        });

        // Only NNG_API and NNG_WEB are given, so LoungeSdk.init leaves the other platforms' hosts
        // as they were (empty unless set before).
        Map<ApiPlatform, String> loungeHosts = new EnumMap<>(ApiPlatform.class);
        loungeHosts.put(ApiPlatform.NNG_API, getIntent().getStringExtra("lounge"));
        loungeHosts.put(ApiPlatform.NNG_WEB, "localhost");
        // Runs before openLounge so the context, lounge id, hosts and UI handler are in place when
        // LoungeJoinTask makes its requests.
        LoungeSdk.INSTANCE.init(this, "example-lounge", loungeHosts);
        // The fourth argument is the body shown to a non-member before joining; the uri is null,
        // so a member gets the lounge page URL from getSdkDetail.
        LoungeDialog.INSTANCE.getActions().openLounge(this, 0, "", "Join the example lounge to open it.", null);

        // Each button only prints which one was pressed.
        AlertDialogUtil.showAlert(this, "Start the game?", new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                System.out.println("[engine] OK pressed");
            }

            @Override
            public void onClickCancleButton() {
                System.out.println("[engine] Cancel pressed");
            }
        });
    }

    /** The player has logged in: the guard gets the user. */
    public void onPlayerLoggedIn() {
        // ExampleGameRun calls this after the join and then waits for the guard's two uploads to
        // reach the server.
        guard.setUserInfo(new UserInfoConfig("player-1", "role-1", "server-1", "10"));
    }
}
