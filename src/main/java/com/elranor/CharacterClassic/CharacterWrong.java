/*
 * Shows the hanja the user answered wrongly, one at a time, so each can be traced by finger over a
 * large rendering of the character. onCreate calls loadData, which shows a progress dialog and
 * runs getData on a worker thread. When the worker finishes it messages handler, which on the main
 * thread dismisses the dialog and calls init to set up the paints, buttons and spinner.
 * m_cnt_hanja is the shared index into mylist that reset, the drawing view, the favorite toggle
 * and the search button all read, and reset rebuilds the drawing view whenever that index moves.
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

public class CharacterWrong extends GraphicsActivity {
	 
	  private MyView mv;	  
	  private TextView txt_title;
	  private String nid;
	  private CSQLite csqlite;
	  private ArrayList<HashMap<String, String>> mylist;
	  private String[] temp_arr_spinner;
	  private Spinner spinner;
	  private Paint       mPaint;
	  private MaskFilter  mEmboss;
	  private MaskFilter  mBlur;
	  private Button btn_favor;
	  private ProgressDialog progressDialog;
	  Context mContext;
	  LayoutInflater inflater;
	  View alertDialogview;
	  AlertDialog.Builder builder ;
	  AlertDialog alertDialog;
	  AssetManager assetManager;
	  
	  boolean fail = false;
	  
	  /**
	   * 1 draws the hanja and its meaning, 2 draws only the meaning; btn_9 flips between the two
	   * values.
	   */
	  private int b_showtext=1;
	  /**
	   * Created while the activity is constructed with the no-argument constructor, so it is bound
	   * to the main thread's looper and handleMessage touches the dialog and views on the UI
	   * thread. The message content is ignored.
	   */
	  private Handler handler = new Handler(){	 		        
	        public void handleMessage(Message msg) {
	        	progressDialog.dismiss();
	        	init();
	        }
	    };
		
	  
	  
	  /**
	   * Zero-based position in both mylist and the spinner; the title shows it plus one.
	   */
	  private int m_cnt_hanja = 0;	  
	  @Override protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);	       
	        setContentView(R.layout.write);	     
	        
	        
	        txt_title = (TextView) findViewById(R.id.txt_title);
	        
			csqlite = new CSQLite(getApplicationContext());
			
			nid = getIntent().getStringExtra("id");
			
			// Set before loading because getData may overwrite it with the position of the item
			// whose id came in the intent.
			m_cnt_hanja = 0;
			
			loadData();
	        
	  } 
	  
	  private void init(){
		  
		
		  // No wrong answers: there is no item to trace, so the screen closes.
		  if(mylist.isEmpty()){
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
	      mPaint.setStrokeWidth(25);

	      mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
						                    0.4f, 6, 3.5f);
          
	      int blurRadius = 8;
	      mBlur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);

          // Must run before reset, which sets the background of btn_favor, a field first assigned
          // inside setBtnEvent.
          setBtnEvent();
          
          initSpinner();
          
          reset();
          // The spinner starts at position 0, so a selection is only needed for other starting
          // items; selecting fires onItemSelected, which calls reset again for that item.
          if(m_cnt_hanja != 0)
        	  spinner.setSelection(m_cnt_hanja);
          
         
	  }
	  
	  private void initSpinner(){ 
	        spinner = (Spinner) findViewById(R.id.spinner_view);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  
	                                       android.R.layout.simple_spinner_item,  
	                                       temp_arr_spinner);  
	        adapter.setDropDownViewResource(  
	                                       android.R.layout.simple_spinner_dropdown_item);  
	        spinner.setAdapter(adapter);  
	        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// ArrayAdapter reports each item's position as its id, so this is the list
					// position and matches the index in mylist and temp_arr_spinner.
					m_cnt_hanja = (int) id;	
					reset();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
	        
	  }	

	private void loadData() {
        try {
        	// Indeterminate and not cancelable, so it stays on screen until handler dismisses it.
        	progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, false);
            DataLodingThread thread = new DataLodingThread();
            thread.start();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
	class DataLodingThread extends Thread {
		public DataLodingThread() {
        }
        @Override
        public void run() {
        	try {
	        	getData();
        	} catch (Exception e) {
        		System.out.println(e);	
        	}
        	// Sent outside the try, so the dialog is dismissed and init runs even when getData
        	// throws.
        	handler.sendEmptyMessage(0);
        }
    }
	
	private void getData() {
		// Highest ids come first, and this order fixes every index used on this screen.
		String sql = "select _id, hanja, mean, bookmark from hanja_item where _id in (select hanja_id from wrong_answer) order by _id desc";
		
		csqlite.query(sql);
		
		mylist = new ArrayList<HashMap<String,String>>();
		
		// Sized from the row count so each label lands at the same index as its map in mylist.
		temp_arr_spinner = new String[csqlite.getCount()];
		int i=0;
		while (csqlite.fetch()) { 
			String _id = csqlite.result("_id");
			String hanja = csqlite.result("hanja");
			String meaning = csqlite.result("mean");				
			String bookmark = csqlite.result("bookmark");
			
			// Remembers where the item passed in as "id" falls; if no row matches, the start index
			// stays 0.
			if(_id.equals(nid)){
				m_cnt_hanja = i;
			}
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("_id", _id);
			map.put("hanja", hanja);
			map.put("mean", meaning);
			map.put("bookmark", bookmark);
			
			mylist.add(map);
			
			// For example, meaning "water" and hanja "水" give the label "water[水]".
			temp_arr_spinner[i] = meaning + "[" + hanja + "]";
			
			i++;
		}		
		
	}
	 
	/**
	 * A fresh MyView replaces the old one, which drops all strokes, since they live only in that
	 * view's bitmap and path.
	 */
	private void reset(){
		
		LinearLayout main_img = (LinearLayout)findViewById(R.id.main_img);
		
		main_img.removeAllViews();
		
		mv = new MyView(this);
	    
	    main_img.addView(mv);
	    
	    // For example, index 2 of 10 items shows the position as 3/10.
	    String title = "오답장  " + String.valueOf(m_cnt_hanja+1) + "/" + mylist.size();
	    txt_title.setText(title);
	    
	    
	    
	    // Only the exact value "N" shows the off icon; any other value counts as bookmarked.
	    if(mylist.get(m_cnt_hanja).get("bookmark").equals("N"))
	    	btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
	    else	    	
	    	btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);	    
	    
	  }
	  
	  public class MyView extends View {

	      private static final float MINP = 0.25f;
	      private static final float MAXP = 0.75f;
	      
	      /**
	       * mBitmap keeps finished strokes, while mPath holds the stroke in progress until
	       * touch_up commits it.
	       */
	      private Bitmap  mBitmap,mBitmap0;
	      private Canvas  mCanvas;
	      private Path    mPath = new Path();
	      private Paint   mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	      
	      public MyView(Context c) {
	          super(c);            

	      }

	      @Override
	      protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	          
	          // Sized to the view so finished strokes map one-to-one onto the screen; a size
	          // change allocates a new, empty bitmap.
	          mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	          mCanvas = new Canvas(mBitmap);
	          super.onSizeChanged(w, h, oldw, oldh);
	      }
	      
	      @Override
	      protected void onDraw(Canvas canvas) {
	        	          
	          int t_width = getWidth();
	          int t_height = getHeight();
	          // The integer division runs first: a width of 720 gives 7 * 90 = 630, and a width of
	          // 799 also gives 630.
	          int text_size = (t_width / 100) * 90;	         
	          
	          int text_half = t_width / 2;
	          
	          // On a view taller than 720 pixels the size shrinks by a fifth, for example from 630
	          // to 504.
	          if(t_height > 720)	        	  
	        	  text_size = (int) (text_size * 0.8);	        	 
	        		          
	          // The baseline sits below the vertical middle by 45% of the text size so the glyph
	          // appears roughly centred; a height of 1000 and a size of 504 give 500 + 226 = 726.
	          int text_position = t_height / 2 + ((int) (text_size * 0.45));
	          
	          
	          String text_hanja = mylist.get(m_cnt_hanja).get("hanja");
	          Paint textPaint = new Paint();           
	          textPaint.setColor(0xFF8F817E);
	          textPaint.setTextSize(text_size);
	          textPaint.setTextAlign(Paint.Align.CENTER);
	          textPaint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
	          
	          
	          String meaning = mylist.get(m_cnt_hanja).get("mean");
	          Paint textPaint2 = new Paint();           
	          textPaint2.setColor(0xFF141411);
	          textPaint2.setTextSize(80);
	          textPaint2.setTextAlign(Paint.Align.CENTER);
	          textPaint2.setTypeface(Typeface.create((String)null, Typeface.BOLD));
	          
	          // Text is drawn first so that the stroke bitmap and current path drawn after it sit
	          // on top of the character.
	          switch (b_showtext) {
				case 1 : {					
					canvas.drawText(text_hanja, text_half , text_position, textPaint);
					canvas.drawText(meaning, text_half , 120, textPaint2);
					break;
				}
				case 2 :{					
					canvas.drawText(meaning, text_half , 120, textPaint2);
					break;
				}								
			}
	    
	          // The bitmap starts fully transparent, so the text shows through wherever no stroke
	          // has been committed.
	          canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	          canvas.drawPath(mPath, mPaint);
	      }
	      
	      private static final float TOUCH_TOLERANCE = 4;
	      
	      private float mX, mY;
	      
	      private void touch_start(float x, float y) {
	          mPath.reset();
	          mPath.moveTo(x, y);
	          mX = x;
	          mY = y;
	      }
	       
	      private void touch_move(float x, float y) {
	          float dx = Math.abs(x - mX);
	          float dy = Math.abs(y - mY);
	          // Moves under 4 pixels on both axes are skipped, and because mX and mY stay put,
	          // small moves add up until one crosses the threshold.
	          if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	              // The curve ends at the midpoint with the last point as its control, which
	              // smooths the line; moving from (10,10) to (20,14) ends the curve at (15,12).
	              mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
	              mX = x;
	              mY = y;
	          }
	      }
	       
	      private void touch_up() {
	          // Extends the stroke to the last accepted point, which the midpoint curves stop
	          // short of.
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
	          // Returning true claims the gesture, so the view keeps receiving MOVE and UP events
	          // after DOWN.
	          return true;
	      }
	  }
	  
	  /**
	   * Only valid after init, since mPaint is created there.
	   */
	  public void colorChanged(int color) {
	        mPaint.setColor(color);
	  }
	  
	  private void setBtnEvent(){
		  Button btn_7 = (Button)findViewById(R.id.btn_7);
		  Button btn_8 = (Button)findViewById(R.id.btn_8);		  
		  // Final because the click listener below changes its background.
		  final Button btn_9 = (Button)findViewById(R.id.btn_9);		  
		  Button btn_save = (Button)findViewById(R.id.btn_save);
		  
		  btn_7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reset_prev();	
				}
			});
	    
		  // Redrawing the same item clears the user's strokes.
		  btn_8.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reset();	
				}
			});		  
		  
	      btn_9.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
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
				public void onClick(View v) {
					reset_next();	
				}
			});	      
	      
	      btn_favor = (Button)findViewById(R.id.btn_favor);
	      
	      if(mylist.get(m_cnt_hanja).get("bookmark").equals("N"))
		    	btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
		    else	    	
		    	btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);	    
	      
	      btn_favor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					setFavor();
				}				
			});	
	      
	      Button btn_search = (Button)findViewById(R.id.btn_search);
	      
	      btn_search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 // Builds a search address from the current hanja and opens it in an in-app
					 // dialog.
					 String url = Uri.parse("http://m.hanja.naver.com/search?query="+mylist.get(m_cnt_hanja).get("hanja")).toString();					 
					 Custom_Dialog(0,url,CharacterWrong.this);
				}				
			});
	      	      
	  }
	  
	  /**
	   * Flips the current item's bookmark flag between "N" and "Y" both in mylist and in
	   * hanja_item, updates the star icon and shows a centred toast.
	   */
	  private void setFavor(){
		  String sql = "";
		 
		  Toast toast = null;					
			
		  if(mylist.get(m_cnt_hanja).get("bookmark").equals("N")){							
				sql = "update hanja_item set bookmark = 'Y' where _id = " + mylist.get(m_cnt_hanja).get("_id");
				
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("_id", mylist.get(m_cnt_hanja).get("_id"));
				map.put("hanja", mylist.get(m_cnt_hanja).get("hanja"));
				map.put("mean", mylist.get(m_cnt_hanja).get("mean"));
				map.put("bookmark", "Y");
				
				// Replacing the map keeps the in-memory flag in step with the database, so reset
				// and the next toggle see the new state.
				mylist.set(m_cnt_hanja, map);
				
				btn_favor.setBackgroundResource(R.drawable.btn_favorite_on);
				
				toast = Toast.makeText(this, "암기장에 추가하였습니다.", Toast.LENGTH_LONG);				
			}else{
				sql = "update hanja_item set bookmark = 'N' where _id = " + mylist.get(m_cnt_hanja).get("_id");
				
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("_id", mylist.get(m_cnt_hanja).get("_id"));
				map.put("hanja", mylist.get(m_cnt_hanja).get("hanja"));
				map.put("mean", mylist.get(m_cnt_hanja).get("mean"));
				map.put("bookmark", "N");
				
				mylist.set(m_cnt_hanja, map);
				
				btn_favor.setBackgroundResource(R.drawable.btn_favorite_off);
				
				toast = Toast.makeText(this, "암기장에서 삭제하였습니다.", Toast.LENGTH_LONG);		
			}
		  
		  // Runs once for either branch, with the statement chosen above.
		  csqlite.excute(sql);
		  
		  toast.setGravity(Gravity.CENTER, 0, 0);
		  toast.show();				    
	  }
	  
	  private void reset_prev(){			
			// Stays on the first item rather than moving below index 0.
			if(m_cnt_hanja != 0){
				m_cnt_hanja = m_cnt_hanja-1 ;				
				reset();
			}
	    }
	  
	  private void reset_next(){			  
			// Stays on the last item so the index never passes mylist.size() - 1.
			if(m_cnt_hanja != (mylist.size()-1)){
				m_cnt_hanja = m_cnt_hanja+1 ;				
				reset();		
			}
	    }	  
	  
	  private void Custom_Dialog (int index, String link, Context mContext) 	
	    {   
		  inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        alertDialogview  = inflater.inflate(R.layout.naverpopup, 
	                       (ViewGroup)findViewById(R.id.scview));
	        
	        WebView pop_web = (WebView)alertDialogview.findViewById(R.id.web_view_naver);
	        
	        // A plain WebViewClient keeps link navigation inside this WebView rather than handing
	        // it to another app.
	        pop_web.setWebViewClient(new WebViewClient());
	        pop_web.loadUrl(link);
    	    
	        builder = new  AlertDialog.Builder(mContext);
	        builder.setView(alertDialogview); 
	        builder.setTitle("네이버 한자 검색");
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The OK button only closes the dialog.
					dialog.dismiss();
				}
	        });
	        alertDialog = builder.create();	   
	        alertDialog.show();
	     }
	
	
}
