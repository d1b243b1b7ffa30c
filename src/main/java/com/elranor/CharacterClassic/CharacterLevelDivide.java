/*
 * The activity lets the user trace the characters of one level, one at a time, with a finger. The
 * level and the starting position come in through the Intent. The level's rows are read from the
 * database on a background thread, and a Handler message then builds the buttons, a spinner of
 * entries and a drawing surface on the UI thread. The index m_cnt_hanja is shared state: it
 * selects the current row in mylist, the previous/next buttons, the spinner and the favorite
 * toggle read or change it, and reset() rebuilds the screen for it. Pressing back asks whether to
 * store the current position in shared preferences before finishing.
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

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterLevelDivide extends GraphicsActivity
{
   private String nid;
   private String nlevel;
   private String nlevel_name;
   private String nstart;
   private String ncount;
   private String nmode;

   /**
    * There is one map per database row, with the keys _id, hanja, mean and bookmark, kept in _id
    * order. The background thread fills it before the Handler message triggers init(), so every UI
    * use comes after loading.
    */
   private ArrayList<HashMap<String,String>> mylist;
   private CSQLite csqlite;
   private ProgressDialog progressDialog;

   private MyView mv;

   /**
    * Current position in mylist, which is also the spinner position; it starts at the "start"
    * extra.
    */
   private int m_cnt_hanja = 0;
   private Button btn_favor;
   private TextView txt_title;
   
   // 1: 한자와 뜻 보임, 2: 뜻만 보임, 3: 감춤
   private int b_showtext = 1;
   
   // 스피너
   private Spinner spinner;
   /**
    * Spinner labels are built in the same order as mylist, so a spinner position equals a list
    * index.
    */
   private String[] temp_arr_spinner;

   AlertDialog.Builder builder;
   AlertDialog alertDialog;
   Context mContext;
   View alertDialogview;
   LayoutInflater inflater;
   AssetManager assetManager;

   boolean fail = false;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.write);

      txt_title = (TextView)findViewById(R.id.txt_title);

      csqlite = new CSQLite(getApplicationContext());

      // 넘어온 값
      Intent intent = getIntent();
      nid = intent.getStringExtra("id");
      nlevel = intent.getStringExtra("level");
      nlevel_name = intent.getStringExtra("level_name");
      nstart = intent.getStringExtra("start");
      ncount = intent.getStringExtra("count");

      // The caller must pass "start" as a decimal string; a missing or non-numeric value makes
      // Integer.valueOf throw before loading begins.
      m_cnt_hanja = Integer.valueOf(nstart);

      System.out.println(nstart + "," + ncount + "," + nlevel+", " +nlevel_name);

      // 데이터 리스트얻기
      loadData();
   }


   // NOTE : paint/path 생성
   private Paint   mPaint;
   private MaskFilter  mEmboss;
   private MaskFilter  mBlur;
   /**
    * Runs only after the data has loaded, because every step reads mylist or temp_arr_spinner.
    * setBtnEvent must come before reset(), since reset() sets the background of btn_favor, which
    * setBtnEvent assigns.
    */
   private void init()
   {      
      mPaint = new Paint();
      mPaint.setAntiAlias(true);
      mPaint.setDither(true);
      // The alpha byte 0xBB makes strokes partly transparent, so the character drawn beneath stays
      // visible through them.
      mPaint.setColor(0xBB6F3A3C);
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setStrokeJoin(Paint.Join.ROUND);
      mPaint.setStrokeCap(Paint.Cap.ROUND);
      mPaint.setStrokeWidth(25);

      mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
            0.4f, 6, 3.5f);

      mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
      
      setBtnEvent();

      //스피너 세팅
      initSpinner();
      
      reset();

      // At position 0 the spinner already shows the right entry. Otherwise setSelection moves it,
      // and its listener then calls reset() again for the same index.
      if (m_cnt_hanja != 0)
         spinner.setSelection(m_cnt_hanja);
   }

   
   // NOTE : 스피너 세팅
   private void initSpinner(){
      spinner = (Spinner)findViewById(R.id.spinner_view);
      ArrayAdapter spinAdapter = new ArrayAdapter(CharacterLevelDivide.this,android.R.layout.simple_spinner_item,temp_arr_spinner);
      spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(spinAdapter);
      
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
            // An ArrayAdapter reports each item's position as its id, so id is the list index
            // here.
            m_cnt_hanja = (int)id;
            // Selecting an entry also throws away any strokes, because reset() builds a new view.
            reset();
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {}
      });
   }
   
   
   // NOTE : DB 데이터를 읽음
   private void loadData()
   {
      try
      {
         // Indeterminate and not cancelable, so the user cannot interact until the Handler
         // dismisses it.
         progressDialog = ProgressDialog.show(CharacterLevelDivide.this, "Loading...",
               "Please wait...", true, false);

         DataLodingThread thread = new DataLodingThread();
         thread.start();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }

   // NOTE : DB 데이터를 추출
   private void getData(String nlevel)
   {
      // The level is parsed as a long before it goes into the SQL text, so only a number is
      // inserted; a non-numeric level throws NumberFormatException inside the loading thread.
      String query =
            "select _id, hanja, mean, bookmark from hanja_item where level = " + Long.parseLong(nlevel.trim()) + " order by _id";
      
      csqlite.query(query);

      mylist = new ArrayList<HashMap<String, String>>();
      // The array is sized from the row count before fetching, and cnt fills it in fetch order.
      temp_arr_spinner = new String[csqlite.getCount()];
      int cnt = 0;
      
      while (csqlite.fetch())
      {
         String id    = csqlite.result("_id");
         String hanja = csqlite.result("hanja");
         String mean  = csqlite.result("mean");
         String bookmark  = csqlite.result("bookmark");

         HashMap<String, String> map = new HashMap<String, String>();
         map.put("_id", id);
         map.put("hanja", hanja);
         map.put("mean", mean);
         map.put("bookmark", bookmark);
         
         mylist.add(map);
         // A label looks like mean followed by the character in brackets; for example, the meaning
         // "하늘" and the character 天 give "하늘[天]".
         temp_arr_spinner[cnt] = mean+"["+hanja+"]";
         cnt++;
      }

   }


   // NOTE : 화면 세팅
   private void reset()
   {
      // Replacing the view discards its offscreen bitmap, which is how strokes get cleared. This
      // is also why the clear button just calls reset().
      LinearLayout img = (LinearLayout) findViewById(R.id.main_img);
      img.removeAllViews();
      mv = new MyView(this);
      img.addView(mv);   
      
      // For example, index 0 in a 50-row level gives the level name followed by "1/50".
      String full_title = nlevel_name+" "+String.valueOf(m_cnt_hanja+1)+"/"+mylist.size();
      txt_title.setText(full_title);

      //북마크 리셋
      if (mylist.get(m_cnt_hanja).get("bookmark").equals("N"))
         btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
      else
         btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
   }



   public void colorChanged(int color)
   {
      mPaint.setColor(color);
   }

   /**
    * Created as a field of the activity on the main thread, so handleMessage runs on the UI
    * thread, where init() may touch views.
    */
   private Handler handler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         progressDialog.dismiss();
         init();
      }
   };

   class DataLodingThread extends Thread
   {
      public DataLodingThread()
      {

      }

      @Override
      public void run()
      {
         try
         {
            getData(nlevel);
         }
         catch (Exception e)
         {
            System.out.println(e);
         }

         // Sent whether or not getData threw, so the progress dialog is always dismissed.
         handler.sendEmptyMessage(0);
      }
   }


   private void setBtnEvent()
   {
      Button btn_7 = (Button) findViewById(R.id.btn_7);
      btn_7.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            reset_prev();
         }
      });

      //클리어
      Button btn_8 = (Button) findViewById(R.id.btn_8);
      btn_8.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            reset();
         }
      });

      
      // The button is final because the listener changes its own background. Each change of
      // b_showtext calls mv.invalidate() so that onDraw uses the new mode.
      final Button btn_9 = (Button) findViewById(R.id.btn_9);
      btn_9.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // 한자를 보여주는지 여부
            
            switch (b_showtext){
            // The mode moves 1 to 2 to 3, and from 3 back to 1.
            case 1:
               btn_9.setBackgroundResource(R.drawable.btn_hide_on);
               b_showtext = 2;
               mv.invalidate();
               break;
            case 2:
               btn_9.setBackgroundResource(R.drawable.btn_hide_off);
               b_showtext = 3;
               mv.invalidate();
               break;
            case 3:
               b_showtext = 1;
               mv.invalidate();
               break;
            }
         }
      });
      
      Button btn_save = (Button) findViewById(R.id.btn_save);
      btn_save.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            reset_next();
         }
      });

      // A value other than "N" in bookmark counts as on, both here and in reset().
      btn_favor = (Button) findViewById(R.id.btn_favor);
      
      // 즐겨찾기여부
      if (mylist.get(m_cnt_hanja).get("bookmark").equals("N"))
         btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
      else
         btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);

      btn_favor.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            //즐겨찾기 바꿈
            setFavor();
         }
      });

      // 검색
      Button btn_search = (Button) findViewById(R.id.btn_search);
      btn_search.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The current character is appended as the search query, and the page is shown in a
            // dialog inside the app.
            String url = "http://m.hanja.naver.com/search?query="+mylist.get(m_cnt_hanja).get("hanja");
            url = Uri.parse(url).toString();
            Custom_Dialog(0,url,CharacterLevelDivide.this);
         }
      });
   }

   /**
    * Toggles the bookmark of the current row. It replaces the row's map with a copy whose bookmark
    * is flipped, updates the button and the database row with the same _id, and then shows a
    * toast.
    */
   private void setFavor(){
      String query = "";
      String msg;
      if (mylist.get(m_cnt_hanja).get("bookmark").equals("N")){
         query = "update hanja_item set bookmark = 'Y' where _id = "+mylist.get(m_cnt_hanja).get("_id");
         HashMap<String, String> map = new HashMap<String, String>();
         map.put("_id", mylist.get(m_cnt_hanja).get("_id"));
         map.put("hanja", mylist.get(m_cnt_hanja).get("hanja"));
         map.put("mean", mylist.get(m_cnt_hanja).get("mean"));
         map.put("bookmark", "Y");
         mylist.set(m_cnt_hanja,map);
         btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
         
         msg = "암기장에 추가하였습니다.";
      }
      else{
         query = "update hanja_item set bookmark = 'N' where _id = "+mylist.get(m_cnt_hanja).get("_id");
         HashMap<String, String> map = new HashMap<String, String>();
         map.put("_id", mylist.get(m_cnt_hanja).get("_id"));
         map.put("hanja", mylist.get(m_cnt_hanja).get("hanja"));
         map.put("mean", mylist.get(m_cnt_hanja).get("mean"));
         map.put("bookmark", "N");
         mylist.set(m_cnt_hanja, map);
         btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
         
         msg = "암기장에서 삭제하였습니다.";
      }

      // The in-memory list and the button have already changed at this point, so the screen
      // reflects the new state before the write.
      csqlite.excute(query);

      Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
   }

   /**
    * Stops at the first entry instead of wrapping.
    */
   private void reset_prev(){
      if (m_cnt_hanja != 0){
         m_cnt_hanja --;
         reset();
      }
   }

   /**
    * Stops at the last entry. With 50 rows, pressing next at index 49 leaves the index at 49.
    */
   private void reset_next(){
      if (m_cnt_hanja != mylist.size()-1){
         m_cnt_hanja ++;
         reset();
      }
   }


   /**
    * The tracing surface. Finished strokes are committed to the offscreen bitmap mBitmap. Each
    * frame draws the guide text, then that bitmap, then the stroke in progress.
    */
   public class MyView extends View
   {
      private static final float MINP = 0.25f;
      private static final float MAXP = 0.75f;

      private Bitmap  mBitmap;
      private Bitmap  mBitmap0;
      private Canvas  mCanvas;
      private Path    mPath = new Path();
      private Paint   mBitmapPaint = new Paint(Paint.DITHER_FLAG);

      public MyView(Context c)
      {
         super(c);
      }


      @Override
      protected void onSizeChanged(int w,int h,int oldw,int oldh)
      {
         // The bitmap matches the view size. A size change makes a new, empty bitmap, so earlier
         // strokes are lost.
         mBitmap = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
         mCanvas = new Canvas(mBitmap);
         super.onSizeChanged(w,h,oldw,oldh);
      }

      @Override
      protected void onDraw(Canvas canvas)
      {


         int n_width = getWidth();
         int n_height = getHeight();

         int n_center_x = n_width/2;
         // The integer division happens first. A width of 720 gives 720/100 = 7, times 90 = 630; a
         // width of 750 gives the same 630.
         int n_text_size = n_width/100*90;
         int n_center_y = n_height/2;
         // Moving the baseline down by 0.45 of the text size roughly centres the glyph vertically.
         // With a height of 1000 and a size of 630, that is 500 + 283 = 783.
         int n_baseline = n_center_y+(int)(n_text_size*0.45);
         
         // In mode 3 no text is drawn, and only the strokes remain.
         if(b_showtext == 1 || b_showtext == 2){
            // 한자 텍스트 뿌림
            String txt = mylist.get(m_cnt_hanja).get("hanja");

            Paint pt = new Paint();
            pt.setColor(0xFF8F817E);
            pt.setTextSize(n_text_size);
            pt.setTextAlign(Paint.Align.CENTER);
            pt.setTypeface(Typeface.create((String)null, Typeface.BOLD)); 
            
            String txt2 = mylist.get(m_cnt_hanja).get("mean");

            Paint p2 = new Paint();
            p2.setColor(0xFF141411);
            p2.setTextSize(40);
            p2.setTextAlign(Paint.Align.CENTER);
            p2.setTypeface(Typeface.create((String)null, Typeface.BOLD)); 

            
            switch (b_showtext){
            case 1:
               // 한자와 뜻 보임
               canvas.drawText(txt, n_center_x, n_baseline, pt);
               // The meaning always sits near the top, at y 60 with size 40, whatever the view
               // size.
               canvas.drawText(txt2, n_center_x, 60, p2);
               break;

            case 2:
               // 뜻만 보임
               canvas.drawText(txt2, n_center_x, 60, p2);
               break;
            }

         }

         // 그려둔 bitmap을 그려줌
         canvas.drawBitmap(mBitmap,0,0, mBitmapPaint);
         
         // 그리는 중인 path를 뿌림
         canvas.drawPath(mPath,mPaint);

      }

      private float mX,mY;
      /**
       * Moves of less than 4 pixels on both axes are ignored. This keeps tiny jitters from adding
       * curve segments.
       */
      private static final float TOUCH_TOLERANCE = 4;

      private void touch_start(float x,float y)
      {
         mPath.reset();
         mPath.moveTo(x,y);
         mX = x;
         mY = y;
      }

      private void touch_move(float x,float y)
      {
         float dx = Math.abs(x - mX);
         float dy = Math.abs(y - mY);

         if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
         {
            // Each segment curves toward the midpoint, with the previous point as its control
            // point, which smooths the line. From (10,10), a touch at (20,30) gives a curve ending
            // at (15,20).
            mPath.quadTo(mX,mY,(x + mX) / 2,(y + mY) / 2);
            mX = x;
            mY = y;
         }
      }

      private void touch_up()
      {
         // Closes the gap between the last midpoint and the last accepted touch point before the
         // path is committed.
         mPath.lineTo(mX,mY);
         // commit the path to our offscreen
         mCanvas.drawPath(mPath,mPaint);

         // kill this so we don't double draw
         mPath.reset();
      }

      @Override
      public boolean onTouchEvent(MotionEvent event)
      {
         float x = event.getX();
         float y = event.getY();

         switch (event.getAction())
         {
         case MotionEvent.ACTION_DOWN:
            touch_start(x,y);
            invalidate();
            break;
         case MotionEvent.ACTION_MOVE:
            touch_move(x,y);
            invalidate();
            break;
         case MotionEvent.ACTION_UP:
            touch_up();
            invalidate();
            break;
         }
         // Returning true for every event keeps the gesture's move and up events coming to this
         // view after the down event.
         return true;
      }
   }


   // 뒤로가기 키
   @Override
   public boolean dispatchKeyEvent(KeyEvent event)
   {
      int keyCode = event.getKeyCode();
      int keyAction = event.getAction();
      // Only the key-down event is handled. Back is consumed here and opens the dialog; every
      // other key goes to the default handling.
      if (keyAction == KeyEvent.ACTION_DOWN)
      {
         switch (keyCode)
         {
         case KeyEvent.KEYCODE_BACK:
            // setNegativeButton carries the confirming choice, which saves the bookmark and then
            // finishes. setPositiveButton carries the declining choice, which only finishes.
            new AlertDialog.Builder(CharacterLevelDivide.this)
            .setTitle(R.string.app_name)
            .setMessage("\n책갈피를 설정하겠습니까?\n")
            .setNegativeButton("예",
                  new DialogInterface.OnClickListener()
            {
               public void onClick(DialogInterface dialog,int which)
               {
                  setBookMark();
                  finish();
               }
            }).setPositiveButton("아니오",
                  new DialogInterface.OnClickListener()
            {
               public void onClick(DialogInterface dialog,int which)
               {
                  finish();
               }
            }).show();

            return true;
         }

      }
      return super.dispatchKeyEvent(event);

   }

   /**
    * Preference file name and keys under which setBookMark stores the saved position.
    */
   private final String SHARE_BOOKMARK_TAG = "MAP_SHARE_BOOKMARK_TAG";
   private String SHARE_ID = "MAP_BOOKMARK_ID";
   private String SHARE_HANJA = "MAP_BOOKMARK_HANJA";
   private String SHARE_LEVEL = "MAP_BOOKMARK_LEVEL";
   private String SHARE_CNT = "MAP_BOOKMARK_CNT";
   private SharedPreferences share;


   /**
    * Stores the current row's _id and character, the level, and a "position/total" string such as
    * "5/50" for index 4 of 50 rows. Each put is committed separately.
    */
   private void setBookMark(){
      share = getSharedPreferences(SHARE_BOOKMARK_TAG, MODE_PRIVATE);

      String str_cnt = (m_cnt_hanja+1)+"/"+mylist.size();
      share.edit().putString(SHARE_ID, mylist.get(m_cnt_hanja).get("_id")).commit();
      share.edit().putString(SHARE_HANJA, mylist.get(m_cnt_hanja).get("hanja")).commit();
      share.edit().putString(SHARE_LEVEL, nlevel).commit();
      share.edit().putString(SHARE_CNT, str_cnt).commit();
   }
   
   
   /**
    * Inflates the popup layout, loads the URL in its WebView and shows it in an alert dialog whose
    * OK button only dismisses it.
    */
   private void Custom_Dialog(int n_title,String str_url,Context ct)
   {
      inflater = (LayoutInflater)ct.getSystemService(LAYOUT_INFLATER_SERVICE);
      alertDialogview = inflater.inflate(R.layout.naverpopup,(ViewGroup)findViewById(R.id.scview));

      WebView wv = (WebView)alertDialogview.findViewById(R.id.web_view_naver);
      // With a WebViewClient set, links followed in the page load inside this WebView and not in
      // an external browser.
      wv.setWebViewClient(new WebViewClient());
      wv.loadUrl(str_url);


      // AlertDialog 생성과정
      builder = new AlertDialog.Builder(ct);
      builder.setView(alertDialogview);
      builder.setTitle("네이버 한자 검색");
      builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog,int which)
         {
            dialog.dismiss();
         }
      });

      alertDialog = builder.create();
      alertDialog.show();
   }
   

}
