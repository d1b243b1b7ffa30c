/*
 * Shows the bookmarked characters (rows of hanja_item whose bookmark is 'Y') one at a time, as a
 * large glyph over a surface the user traces with a finger. onCreate starts a background thread
 * that reads the rows into mylist and the spinner labels. When the thread finishes, a Handler on
 * the main thread dismisses the progress dialog and calls init, which builds the brush, wires the
 * buttons and spinner, and draws the first item. The shared index m_cnt_hanja picks the current
 * item for the title, the bookmark button and the MyView drawing; the intent id, the prev/next
 * buttons and the spinner all set it. The bookmark button writes the flag to the database and to
 * the in-memory entry.
 */
package com.elranor.CharacterClassic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterFavor extends GraphicsActivity {

    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    View alertDialogview;
    LayoutInflater inflater;
    Context mContext;
    AssetManager assetManager;

    boolean fail = false;
    private CSQLite csqlite;
    private Paint       mPaint;
    private MaskFilter  mEmboss;
    private MaskFilter  mBlur;
    private MyView mv;
    private String nid;
    /**
     * Display mode read by MyView.onDraw: 1 draws the glyph and its meaning, 2 draws only the
     * meaning, which hides the character to test recall; btn_9 switches between the two.
     */
    private int b_showtext = 1;
    /**
     * One map per loaded row with keys _id, hanja, mean and bookmark, in _id order; index i here
     * matches label i in temp_arr_spinner.
     */
    private ArrayList<HashMap<String, String>> mylist;
    private TextView txt_title;
    private String[] temp_arr_spinner;
    private Spinner spinner;
    private ProgressDialog progressDialog;
    private Button btn_favor;
    /**
     * The Handler is created during field initialisation on the main thread, so handleMessage, and
     * therefore init, runs on the UI thread only after the loader thread has filled mylist.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            init();
        }
    };

    private InterstitialAd mInterstitialAd;

    /**
     * Zero-based index into mylist for the item on screen; prev and next keep it within 0 to size
     * - 1.
     */
    private int m_cnt_hanja = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.write);

        txt_title = (TextView) findViewById(R.id.txt_title);

        csqlite = new CSQLite(getApplicationContext());

        nid = getIntent().getStringExtra("id");
        // Starts at 0 so that if the intent id matches no bookmarked row, getData leaves it there
        // and the first item is shown.
        m_cnt_hanja = 0;

        loadData();
        initAdmob();
    }

    private void init() {
        // Nothing bookmarked: there is no item to trace, so the screen closes.
        if (mylist.isEmpty()) {
            finish();
            return;
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xBB6F3A3C);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A wide, semi-transparent round brush so traced strokes cover the glyph lines.
        mPaint.setStrokeWidth(25);

        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
                0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        // Must run before reset: setBtnEvent assigns btn_favor, and reset sets that button's
        // background.
        setBtnEvent();
        initSpinner();
        reset();

        // Moving the spinner to the item found by getData fires onItemSelected, which sets the
        // index again and redraws.
        if (m_cnt_hanja != 0) {
            spinner.setSelection(m_cnt_hanja);
        }
    }

    private void initSpinner() {
        spinner = (Spinner) findViewById(R.id.spinner_view);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, temp_arr_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // For an ArrayAdapter the item id equals the position, so this is the same index
                // into mylist.
                m_cnt_hanja = (int) id;
                reset();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void loadData() {
        try {
            // Indeterminate and not cancelable, so the user cannot act before init has run; the
            // handler dismisses it.
            progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, false);
            new DataLodingThread().start();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the loader thread. The label array is sized from the row count before fetching, so
     * each fetched row fills the next slot. For example, an intent id of "37" with rows _id 5, 37,
     * 40 leaves m_cnt_hanja at 1.
     */
    private void getData() {
        csqlite.query("select _id, hanja, mean, bookmark from hanja_item where bookmark = 'Y' order by _id");

        mylist = new ArrayList<HashMap<String, String>>();
        temp_arr_spinner = new String[csqlite.getCount()];
        int loop = 0;

        while(csqlite.fetch()) {
            String id = csqlite.result("_id");
            String hanja = csqlite.result("hanja");
            String mean = csqlite.result("mean");
            String bookmark = csqlite.result("bookmark");

            if (id.equals(nid)) {
                m_cnt_hanja = loop;
            }

            HashMap<String, String> temp = new HashMap<String, String>();

            temp.put("_id", id);
            temp.put("hanja", hanja);
            temp.put("mean", mean);
            temp.put("bookmark", bookmark);

            mylist.add(temp);

            // Spinner label in the form meaning[character].
            temp_arr_spinner[loop] = mean + "[" + hanja + "]";
            loop++;
        }
    }

    /**
     * Replaces the drawing view with a new MyView, so strokes on the previous item are discarded;
     * btn_8 calls this to clear the canvas. The title shows a one-based position, e.g. index 2 of
     * 5 items gives 3/5.
     */
    private void reset() {
        LinearLayout layout_view = (LinearLayout) findViewById(R.id.main_img);
        layout_view.removeAllViews();
        mv = new MyView(this);
        layout_view.addView(mv);

        String temp = "암기장  " + String.valueOf(m_cnt_hanja + 1) + "/" + mylist.size();
        txt_title.setText(temp);

        // An entry reads 'N' only after the user unmarks it on this screen, because the query
        // loads only 'Y' rows.
        if (mylist.get(m_cnt_hanja).get("bookmark").equals("N")) {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
        } else {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
        }
    }

    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    private void setBtnEvent() {
        Button btn_7 = (Button) findViewById(R.id.btn_7);
        Button btn_8 = (Button) findViewById(R.id.btn_8);
        Button btn_save = (Button) findViewById(R.id.btn_save);
        final Button btn_9 = (Button) findViewById(R.id.btn_9);
        btn_favor = (Button) findViewById(R.id.btn_favor);
        Button btn_search = (Button) findViewById(R.id.btn_search);

        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset_prev();
            }
        });
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the mode and invalidates the view so onDraw repaints with or
                // without the glyph.
                switch (b_showtext) {
                    case 1:
                        btn_9.setBackgroundResource(R.drawable.btn_hide_on);
                        b_showtext = 2;
                        mv.invalidate();
                        break;
                    case 2:
                        btn_9.setBackgroundResource(R.drawable.btn_hide_off);
                        b_showtext = 1;
                        mv.invalidate();
                        break;
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset_next();
            }
        });

        if (mylist.get(m_cnt_hanja).get("bookmark").equals("N")) {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
        } else {
            btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
        }

        btn_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavor();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the current character to a search address and opens the page in a
                // WebView dialog.
                String data = "http://m.hanja.naver.com/search?query=" + mylist.get(m_cnt_hanja).get("hanja");
                Uri uri = Uri.parse(data);
                Custom_Dialog(0, uri.toString(), CharacterFavor.this);
            }
        });

    }

    /**
     * Flips the bookmark of the current item in the database and replaces its map with a copy
     * holding the new flag. The item stays in mylist either way, so the count and navigation do
     * not change until the screen is reloaded.
     */
    private void setFavor() {
        String sql = "";
        String msg = "";

        if (mylist.get(m_cnt_hanja).get("bookmark").equals("N")) {
            sql = "update hanja_item set bookmark = 'Y' where _id = " + mylist.get(m_cnt_hanja).get("_id");

            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("_id", mylist.get(m_cnt_hanja).get("_id"));
            temp.put("hanja", mylist.get(m_cnt_hanja).get("hanja"));
            temp.put("mean", mylist.get(m_cnt_hanja).get("mean"));
            temp.put("bookmark", "Y");
            mylist.set(m_cnt_hanja, temp);

            btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
            msg = "암기장에 추가하였습니다.";
        } else {
            sql = "update hanja_item set bookmark = 'N' where _id = " + mylist.get(m_cnt_hanja).get("_id");

            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("_id", mylist.get(m_cnt_hanja).get("_id"));
            temp.put("hanja", mylist.get(m_cnt_hanja).get("hanja"));
            temp.put("mean", mylist.get(m_cnt_hanja).get("mean"));
            temp.put("bookmark", "N");
            mylist.set(m_cnt_hanja, temp);

            btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
            msg = "암기장에서 삭제하였습니다.";
        }

        csqlite.excute(sql);

        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void reset_prev() {
        // At the first item this does nothing; there is no wrap-around.
        if (m_cnt_hanja != 0) {
            m_cnt_hanja--;
            reset();
        }
    }

    private void reset_next() {
        // At the last item this does nothing; there is no wrap-around.
        if (m_cnt_hanja != (mylist.size() - 1)) {
            m_cnt_hanja++;
            reset();
        }
    }

    private void Custom_Dialog(int id, String url, Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertDialogview = inflater.inflate(R.layout.naverpopup, (ViewGroup) findViewById(R.id.scview));

        WebView web_view = (WebView) alertDialogview.findViewById(R.id.web_view_naver);

        // With a WebViewClient set, pages opened from links load inside this view rather than
        // being handed to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(url);

        builder = new AlertDialog.Builder(context);
        builder.setView(alertDialogview);
        builder.setTitle("네이버 한자 검색");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * On Back with an interstitial ready, the ad is shown and the activity finishes. Back is then
     * also passed to the superclass, so the screen closes whether or not an ad was shown.
     */
    public boolean onKeyDown(int keyCode,  KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    this.finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws in layers: the text first, then the offscreen bitmap of finished strokes, then the
     * stroke still in progress, so ink covers the glyph.
     */
    public class MyView extends View {

        private static final float MAXP = 0.75f;
        private static final float MINP = 0.25f;

        private Bitmap  mBitmap;
        private Bitmap  mBitmap0;
        private Canvas  mCanvas;
        private Path    mPath = new Path();
        private Paint   mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        public MyView(Context c) {
            super(c);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The stroke bitmap is recreated at the new view size, so strokes made before a size
            // change are lost.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();

            int mid = w/2;
            // Integer division rounds width down to whole hundreds first, e.g. w = 1080 gives 10 *
            // 90 = 900 px, and w = 1099 gives the same.
            int txtsize = w/100*90;

            // On tall views the glyph shrinks by a fifth, e.g. 900 becomes 720.
            if (h > 720) {
                txtsize = (int) (txtsize * 0.8);
            }

            // The baseline sits 0.45 of the text size below the middle, which roughly centres the
            // glyph vertically; with h = 1600 and size 720 that is 800 + 324 = 1124.
            int txtheight = (h/2)+(int)(txtsize*0.45);
            String txt_hanja = mylist.get(m_cnt_hanja).get("hanja");
            Paint textPaint = new Paint();
            textPaint.setColor(0xFF8F817E);
            textPaint.setTextSize(txtsize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));

            String txt_mean = mylist.get(m_cnt_hanja).get("mean");
            Paint textPaint2 = new Paint();
            textPaint2.setColor(0xFF141411);
            textPaint2.setTextSize(80);
            textPaint2.setTextAlign(Paint.Align.CENTER);
            textPaint2.setTypeface(Typeface.create((String) null, Typeface.BOLD));

            switch (b_showtext) {
                case 1:
                    canvas.drawText(txt_hanja, mid, txtheight, textPaint);
                    // The meaning has a fixed size of 80 px at baseline 120 near the top, whatever
                    // the view size.
                    canvas.drawText(txt_mean, mid, 120, textPaint2);
                    break;
                case 2:
                    canvas.drawText(txt_mean, mid, 120, textPaint2);
                    break;
            }

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }

        private float mX, mY;
        /**
         * Moves under 4 px on both axes are ignored, so the path is not cluttered with tiny
         * segments.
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
                // The curve ends at the midpoint of the previous and new touch points, with the
                // previous point as control, which smooths the line: from (10,10) to (20,10) it
                // ends at (15,10).
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }
        private void touch_up() {
            // Closes the stroke at the last accepted point before it is copied into the bitmap.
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
            // Returning true for every event keeps the MOVE and UP events coming to this view
            // after the DOWN.
            return true;
        }
    }

    class DataLodingThread extends Thread {

        public DataLodingThread() {
        }

        public void run() {
            try {
                getData();
            }catch(Exception e) {
                System.out.println(e);
            }
            // Sent after the catch, so the progress dialog is dismissed and init runs even when
            // getData throws.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The ad loads in the background; onKeyDown checks isLoaded, so Back before loading finishes
     * shows no ad.
     */
    private void initAdmob() {
        MobileAds.initialize(this, getResources().getString(R.string.admob_appid));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_unitid));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
