/*
 * Shows the characters of one level one at a time, each as a large guide glyph under a
 * finger-drawing canvas. onCreate sets up ads and reads the id, level and level_name extras, then
 * loadData shows a progress dialog while a worker thread runs getData. getData fills mylist and
 * the spinner labels and picks the starting index. The handler then dismisses the dialog on the
 * main thread and calls init, which builds the paint, buttons and spinner. Every navigation path
 * changes m_cnt_hanja and calls reset to redraw. The favorite button flips the bookmark column,
 * and the back key can save the current position to SharedPreferences.
 */
package com.elranor.CharacterClassic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterClassic extends GraphicsActivity {

    private InterstitialAd mInterstitialAd;

    private BannerAdView adView = null;
    private LinearLayout li_adlayout = null;
    boolean fail = false;

    private String nid;
    private String nlevel;
    private String nlevel_name;
    /**
     * One map per row, in _id order, with keys _id, hanja, mean and bookmark. m_cnt_hanja indexes
     * into it.
     */
    private ArrayList<HashMap<String, String>> mylist;
    /**
     * 1 draws the character and its meaning, 2 draws only the meaning; the hide button switches
     * between them.
     */
    private int b_showtext = 1;
    private CSQLite csqlite;
    /**
     * Index into mylist of the shown item. getData sets it to the row whose _id equals the id
     * extra; otherwise it stays 0.
     */
    private int m_cnt_hanja = 0;
    /**
     * Labels in the same order as mylist, so a spinner position equals a list index.
     */
    private String[] temp_arr_spinner;

    private Spinner spinner;
    private MyView mv;
    private Button btn_favor;

    private ProgressDialog progressDialog;

    private TextView txt_title;
    /**
     * Built during construction on the main thread, so handleMessage runs there. The loader thread
     * sends its message only after getData returns, which keeps init and its view work off the
     * worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            init();
        }
    };

    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    /**
     * SharedPreferences file name and keys written by setBookMark.
     */
    private final String SHARE_BOOKMARK_TAG = "MAP_SHARE_BOOKMARK_TAG";
    private String SHARE_ID = "MAP_BOOKMARK_ID";
    private String SHARE_HANJA = "MAP_BOOKMARK_HANJA";
    private String SHARE_LEVEL = "MAP_BOOKMARK_LEVEL";
    private String SHARE_CNT = "MAP_BOOKMARK_CNT";
    private SharedPreferences share;

    Context mContext;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    AssetManager assetManager;
    LayoutInflater inflater;
    View alertDialogview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write);

        li_adlayout = (LinearLayout) findViewById(R.id.linearLayout_ad);
        // The banner and interstitial start loading before the data, independent of it.
        initAdam();
        initAdmob();

        txt_title = (TextView) findViewById(R.id.txt_title);
        csqlite = new CSQLite(getApplicationContext());

        Intent intent = getIntent();
        nid = intent.getStringExtra("id");
        nlevel = intent.getStringExtra("level");
        nlevel_name = intent.getStringExtra("level_name");

        // init runs later, from the handler, once the rows are loaded.
        loadData();

    }

    /**
     * Needs getData to have filled mylist and temp_arr_spinner with at least one row, since
     * setBtnEvent and reset both read mylist at m_cnt_hanja.
     */
    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xBB6F3A3C);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(25);

        mEmboss = new EmbossMaskFilter(
                new float[]{1, 1, 1}, 0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        // Must run before reset, because setBtnEvent assigns btn_favor and reset sets its
        // background.
        setBtnEvent();
        initSpinner();
        reset();

        // Moves the spinner to the starting item; its listener then calls reset again with the
        // same index.
        if (m_cnt_hanja != 0) {
            spinner.setSelection(m_cnt_hanja);
        }

    }

    private void initSpinner() {

        spinner = (Spinner) findViewById(R.id.spinner_view);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, temp_arr_spinner);
        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // ArrayAdapter reports the position as the item id, so this is the index into
                // mylist.
                m_cnt_hanja = (int) id;
                reset();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Runs getData off the main thread. An exception is only printed, and the message is still
     * sent, so the handler calls init either way.
     */
    class DataLodingThread extends Thread {
        public DataLodingThread() {
        }

        public void run() {
            try {
                getData(nlevel);
            } catch (Exception e) {
                System.out.println(e);
            }
            handler.sendEmptyMessage(0);
        }
    }

    private void loadData() {
        try {
            // Indeterminate and not cancelable; only the handler dismisses it.
            progressDialog = ProgressDialog.show(CharacterClassic.this,
                    "Loading...", "Please wait...", true, false);
            DataLodingThread lodingThread = new DataLodingThread();
            lodingThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads every row of one level in _id order into mylist and temp_arr_spinner, and finds the
     * index of the requested id.
     */
    private void getData(String sLv) {

        // escape quotes so the level value cannot break out of the SQL literal
        String safeLv = String.valueOf(sLv).replace("'", "''");
        String sql = "select _id, hanja, mean, bookmark from hanja_item where level = '" + safeLv + "' order by _id";
        csqlite.query(sql);
        mylist = new ArrayList<HashMap<String, String>>();
        // Sized from the row count before the loop; each fetched row then fills the next slot in
        // order.
        temp_arr_spinner = new String[csqlite.getCount()];

        int i = 0;

        while(csqlite.fetch()) {
            String temp_id = csqlite.result("_id");
            String temp_hanja = csqlite.result("hanja");
            String temp_mean = csqlite.result("mean");
            String temp_book = csqlite.result("bookmark");

            // If the id extra is the third row's _id, m_cnt_hanja becomes 2 and display starts
            // there.
            if(temp_id.equals(nid)) {
                m_cnt_hanja = i;
            }

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("_id", temp_id);
            map.put("hanja",temp_hanja);
            map.put("mean",temp_mean);
            map.put("bookmark",temp_book);

            mylist.add(map);

            // For example, mean M and hanja H give the label "M[H]".
            temp_arr_spinner[i] = temp_mean + "[" + temp_hanja + "]";

            i++;
        }

    }

    /**
     * Replaces the drawing view with a fresh MyView, which drops any strokes. It then updates the
     * title and the favorite icon for the current index.
     */
    private void reset() {

        LinearLayout layout_view = (LinearLayout) findViewById(R.id.main_img);
        layout_view.removeAllViews();
        mv = new MyView(this);
        layout_view.addView(mv);

        // With level name L, index 4 and 50 items, the title reads "L 5/50".
        String total_cnt = this.nlevel_name+" "+String.valueOf(m_cnt_hanja+1)+"/" + this.mylist.size();
        this.txt_title.setText(total_cnt);

        // Only "N" shows the off icon; any other value shows it as bookmarked.
        if (mylist.get(m_cnt_hanja).get("bookmark").equals("N")) {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
        } else {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
        }

    }

    /**
     * The live path in onDraw and strokes committed after this call use the new color; strokes
     * already in the bitmap keep theirs.
     */
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    /**
     * Draws the current item's text as a guide, then the committed strokes bitmap, then the stroke
     * in progress on top.
     */
    public class MyView extends View {

        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        /**
         * Holds committed strokes; mCanvas draws into it on touch_up.
         */
        private Bitmap mBitmap;
        private Bitmap mBitmap0;
        private Canvas mCanvas;
        private Path mPath = new Path();
        private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        public MyView(Context c) {
            super(c);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Allocated at the view's size on each size change, so a resize starts with an empty,
            // transparent bitmap.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            int width = getWidth();
            int height = getHeight();

            int cw = width / 2;
            // Width is divided before multiplying, so widths 1000 to 1099 all give 900. A height
            // over 720 then scales this to 720.
            int text_size = (width / 100) * 90;

            if (height > 720) {
                text_size = (int) (text_size * 0.8);
            }

            // The baseline sits at the vertical center plus 45% of the text size, so the glyph
            // drawn above it lands near the middle. Height 1600 and size 720 give 800 + 324 =
            // 1124.
            int freeHeight = height / 2 + (int)(text_size * 0.45);

            String txt_han = mylist.get(m_cnt_hanja).get("hanja");
            Paint paintThin = new Paint();
            paintThin.setColor(0xFF8F817E);
            paintThin.setTextSize(text_size);
            paintThin.setTextAlign(Paint.Align.CENTER);
            paintThin.setTypeface(Typeface.create((String) null, Typeface.BOLD));

            String txt_shape = mylist.get(m_cnt_hanja).get("mean");
            Paint paintShape = new Paint();
            paintShape.setColor(0xFF141411);
            paintShape.setTextSize(80);
            paintShape.setTextAlign(Paint.Align.CENTER);
            paintShape.setTypeface(Typeface.create((String) null, Typeface.BOLD));

            // Text is drawn first so that the bitmap and path, painted afterwards, cover it. The
            // bitmap is transparent where nothing was drawn.
            switch (b_showtext) {
                case 1:
                    canvas.drawText(txt_han, cw, freeHeight, paintThin);
                    canvas.drawText(txt_shape, cw, 120, paintShape);
                    break;
                case 2:
                    canvas.drawText(txt_shape, cw, 120, paintShape);
                    break;
            }

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }

        private float mX, mY;
        /**
         * Moves under 4 pixels on both axes are ignored and do not advance the anchor point.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Uses the last point as control and the midpoint as end to smooth the curve. From
                // (0,0) to (10,4) the curve ends at (5,2).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // Extends the path to the last recorded point so the tail after the final midpoint is
            // kept.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Returning true claims the gesture, so the move and up events keep arriving.
            return true;
        }
    }

    private void setBtnEvent() {

        // btn_7 goes back one item, btn_8 clears strokes by rebuilding the view, btn_9 toggles the
        // guide glyph and btn_save goes forward.
        Button btn_prev = (Button) findViewById(R.id.btn_7);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reset_prev();
            }
        });

        Button btn_clear = (Button) findViewById(R.id.btn_8);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reset();
            }
        });

        final Button btn_hide = (Button) findViewById(R.id.btn_9);
        btn_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (b_showtext) {
                    case 1:
                        btn_hide.setBackgroundResource(R.drawable.btn_hide_on);
                        b_showtext = 2;
                        // Only redraws; the view is not replaced, so existing strokes stay.
                        mv.invalidate();
                        break;
                    case 2:
                        btn_hide.setBackgroundResource(R.drawable.btn_hide_off);
                        b_showtext = 1;
                        mv.invalidate();
                        break;
                }
            }
        });

        Button btn_next = (Button) findViewById(R.id.btn_save);
        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reset_next();
            }
        });

        // Assigned here and read later by reset and setFavor.
        btn_favor = (Button) findViewById(R.id.btn_favor);
        if (mylist.get(m_cnt_hanja).get("bookmark").equals("N")) {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
        } else {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
        }

        btn_favor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFavor();
            }
        });


        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The current character is appended to the search URL, and the page opens in the
                // popup dialog.
                Uri webpage = Uri.parse("http://m.hanja.naver.com/search?query="+mylist.get(m_cnt_hanja).get("hanja"));
                String mtext = webpage.toString();
                Custom_Dialog(0,mtext,CharacterClassic.this);
            }
        });

    }

    /**
     * Flips the current row's bookmark between Y and N in both mylist and the database, updates
     * the icon and shows a toast.
     */
    private void setFavor() {

        String sql = "";
        String temp_str = "";

        if(mylist.get(m_cnt_hanja).get("bookmark").equals("N")) {
            //after add
            sql = "update hanja_item set bookmark = 'Y' where _id = " + mylist.get(m_cnt_hanja).get("_id");
            // HashMap에 값 넣기
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("_id", mylist.get(m_cnt_hanja).get("_id"));
            map.put("hanja",mylist.get(m_cnt_hanja).get("hanja"));
            map.put("mean",mylist.get(m_cnt_hanja).get("mean"));
            map.put("bookmark","Y");

            // Swaps in a copied map with the new flag, so reset and later toggles read the updated
            // value.
            mylist.set(m_cnt_hanja,map);
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);

            temp_str = "암기장에 추가하였습니다.";

        } else {
            //after delete
            sql = "update hanja_item set bookmark = 'N' where _id = " + mylist.get(m_cnt_hanja).get("_id");
            // HashMap에 값 넣기
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("_id", mylist.get(m_cnt_hanja).get("_id"));
            map.put("hanja",mylist.get(m_cnt_hanja).get("hanja"));
            map.put("mean",mylist.get(m_cnt_hanja).get("mean"));
            map.put("bookmark","N");
            mylist.set(m_cnt_hanja,map);

            btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
            temp_str = "암기장에서 삭제하였습니다.";
        }

        // Written after mylist changes; excute opens and closes the database for this one
        // statement.
        csqlite.excute(sql);

        Toast toast = Toast.makeText(this,temp_str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void reset_prev() {

        // Stops at the first item, with no wrap-around.
        if (m_cnt_hanja != 0) {
            --m_cnt_hanja;
            reset();
        }
    }

    private void reset_next() {

        // With 50 items, index 49 is the last, and next does nothing there.
        if (m_cnt_hanja != mylist.size() - 1) {
            ++m_cnt_hanja;
            reset();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyAction = event.getAction();
        int keyCode = event.getKeyCode();

        switch (keyAction) {
            case KeyEvent.ACTION_DOWN:

                // Back is intercepted on key down. "예" saves the bookmark before leaving; "아니오"
                // leaves without saving. Either choice shows the interstitial if it has loaded,
                // then finishes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.app_name)
                            .setMessage("\n책갈피를 설정하겠습니까?\n")
                            .setNegativeButton("예",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d,
                                                            int whichButton) {
                                            setBookMark();

                                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                mInterstitialAd.show();
                                            }

                                            finish();
                                        }
                                    })
                            .setPositiveButton("아니오",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d,
                                                            int whichButton) {
                                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                mInterstitialAd.show();
                                            }
                                            finish();

                                        }
                                    })
                            .show();
                    // Consuming the event keeps the default back handling from closing the
                    // activity before a choice is made.
                    return true;
                }

                break;
            case KeyEvent.ACTION_UP:

                break;
        }

        return super.dispatchKeyEvent(event);
    }



    /**
     * Stores the current _id, character, level and position text, each with its own commit.
     */
    private void setBookMark() {


        share = getSharedPreferences(SHARE_BOOKMARK_TAG, MODE_PRIVATE);

        // Index 4 of 50 items gives "5/50".
        String data_cnt = (m_cnt_hanja+1) + "/" + mylist.size();

        share.edit().putString(SHARE_ID, mylist.get(m_cnt_hanja).get("_id")).commit();
        share.edit().putString(SHARE_HANJA, mylist.get(m_cnt_hanja).get("hanja")).commit();
        share.edit().putString(SHARE_LEVEL, nlevel).commit();
        share.edit().putString(SHARE_CNT, data_cnt).commit();

    }

    /**
     * Naver 팝업창
     */
    private void Custom_Dialog(int type, String st, Context context) {
        // Inflates the popup layout and loads the URL into its WebView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        alertDialogview = inflater.inflate(R.layout.naverpopup, (ViewGroup) findViewById(R.id.scview));
        WebView webView = (WebView) alertDialogview.findViewById(R.id.web_view_naver);
        // With a WebViewClient set, links open inside this WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(st); //loading url

        builder = new AlertDialog.Builder(context);
        builder.setView(alertDialogview);
        builder.setTitle("네이버 한자 검색");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }


    /* 애드팜 */
    private void initAdam() {
        // Builds the banner, starts its load, then adds it to the ad container found in onCreate.
        adView = new BannerAdView(this);

        adView.setClientId("YOUR_ADFIT_CLIENT_ID");
        adView.setVisibility(View.VISIBLE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("adfit", " onAdLoaded ");
            }

            @Override
            public void onAdFailed(int i) {
                Log.d("adfit", " onAdFailed " + i);
            }

            @Override
            public void onAdClicked() {
                Log.d("adfit", " onAdClicked ");
            }
        });

        //광고 요청
        adView.loadAd();

        li_adlayout.addView(adView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the banner and clears the field so it is not destroyed twice.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private void initAdmob() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, getResources().getString(R.string.admob_appid));

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_unitid));

        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                Toast.makeText(CharacterClassic.this, "onAdLoaded()", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(CharacterClassic.this, "onAdFailedToLoad() with error code: " + errorCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
    }
}
