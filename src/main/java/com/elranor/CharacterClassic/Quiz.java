/*
 * Runs a 20-question multiple-choice drill on characters from one level, showing either the
 * character or its meaning and offering four choices. onCreate wires the four choice areas and
 * starts a background thread that loads the level's rows into mylist; that thread's message to
 * handler dismisses the loading dialog and calls show_quiz for the first question. Each tap goes
 * through chk_answer, which reveals the outcome, records a miss in wrong_answer_list and schedules
 * show_quiz again after a short delay. On its 21st call show_quiz writes the misses to the
 * wrong_answer table and shows a score dialog that either restarts the drill or opens WrongList.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Quiz extends Activity {

	private CSQLite csqlite;

	/**
	 * Rows of the chosen level, each a map with the keys _id, hanja, mean and bookmark; filled
	 * once by getData and reused on restart.
	 */
	private ArrayList<HashMap<String,String>> mylist;
	/**
	 * Rows missed in the current round, one entry per miss, so its size is the wrong count shown
	 * on screen and in the result.
	 */
	private ArrayList<HashMap<String,String>> wrong_answer_list;

	private ProgressDialog progressDialog;

	private RelativeLayout quiz_txt_ans1;
	private RelativeLayout quiz_txt_ans2;
	private RelativeLayout quiz_txt_ans3;
	private RelativeLayout quiz_txt_ans4;

	private String _kind;
	private String _level;
	private String _level_name;
	
	private View view_bg_1;
	private View view_bg_2;
	private View view_bg_3;
	private View view_bg_4;
	
	private TextView txt_ans1;
	private TextView txt_ans2;
	private TextView txt_ans3;
	private TextView txt_ans4;
	
	private TextView txt_wrong_1;
	private TextView txt_wrong_2;
	private TextView txt_wrong_3;
	private TextView txt_wrong_4;

	/**
	 * Map keys naming which field is shown as the prompt and which is shown on the four choices;
	 * onCreate swaps them for kind "q_2".
	 */
	private String quiz_kind = "hanja";
	private String ans_kind = "mean";
	/**
	 * Index into mylist of the current question's row.
	 */
	private int m_quizn = 0;
	/**
	 * Number of show_quiz calls in this round; 1 to 20 are questions and 21 ends the round.
	 */
	private int quiz_cnt = 0;
	/**
	 * Choice slot, 1 to 4, that holds the correct answer for the current question.
	 */
	private int answer = 0;
	// Set by the first pick of a question, so later taps wait for the next one.
	private boolean answered = false;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);

		li_adlayout = (LinearLayout)findViewById(R.id.linearLayout_ad);
		
		initAdam();

		csqlite = new CSQLite(getApplicationContext());
		this.wrong_answer_list = new ArrayList<HashMap<String,String>>();

		Intent intent = getIntent();
		this._kind = intent.getStringExtra("kind");
		this._level = intent.getStringExtra("level");
		this._level_name = intent.getStringExtra("level_name");

		// For "q_2" the prompt shows the meaning and the choices show characters; any other kind
		// keeps the character as the prompt.
		if(_kind.equals("q_2")){
			quiz_kind = "mean";
			ans_kind = "hanja";
		}

		quiz_txt_ans1 = (RelativeLayout) findViewById(R.id.quiz_txt_ans1);
		quiz_txt_ans2 = (RelativeLayout) findViewById(R.id.quiz_txt_ans2);
		quiz_txt_ans3 = (RelativeLayout) findViewById(R.id.quiz_txt_ans3);
		quiz_txt_ans4 = (RelativeLayout) findViewById(R.id.quiz_txt_ans4);
		
		view_bg_1 = findViewById(R.id.view_bg_1);
		view_bg_2 = findViewById(R.id.view_bg_2);
		view_bg_3 = findViewById(R.id.view_bg_3);
		view_bg_4 = findViewById(R.id.view_bg_4);
		
		txt_ans1 = (TextView) findViewById(R.id.txt_ans1);
		txt_ans2 = (TextView) findViewById(R.id.txt_ans2);
		txt_ans3 = (TextView) findViewById(R.id.txt_ans3);
		txt_ans4 = (TextView) findViewById(R.id.txt_ans4);
		
		txt_wrong_1 = (TextView) findViewById(R.id.txt_wrong_1);
		txt_wrong_2 = (TextView) findViewById(R.id.txt_wrong_2);
		txt_wrong_3 = (TextView) findViewById(R.id.txt_wrong_3);
		txt_wrong_4 = (TextView) findViewById(R.id.txt_wrong_4);

		quiz_txt_ans1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = txt_ans1.getText().toString();
				chk_answer(1, str);
			}
		});

		quiz_txt_ans2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = txt_ans2.getText().toString();
				chk_answer(2, str);
			}
		});

		quiz_txt_ans3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = txt_ans3.getText().toString();
				chk_answer(3, str);
			}
		});

		quiz_txt_ans4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = txt_ans4.getText().toString();
				chk_answer(4, str);
			}
		});


		// Colours must be set before loadData, because the first question only arrives through the
		// handler once the rows are loaded.
		reset_btn();
		loadData();
	}

	private void loadData(){
		try {
			progressDialog = ProgressDialog.show(Quiz.this, "Loading...", "Please wait...", true,false);
			DataLodingThread thread = new DataLodingThread();
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on DataLodingThread, so it only fills mylist and leaves every view to the main-thread
	 * handler.
	 */
	private void getData() {

		String sql = "";
		int i_level = Integer.valueOf(_level);

		// For level n the query keeps only characters that do not also appear at level n+1; for
		// example level 4 drops any character that is also listed at level 5.
		if(i_level != 1){
			sql = "select _id, hanja, mean, bookmark from hanja_item where level = "+i_level+" and hanja not in (select hanja from hanja_item where level = "+(i_level+1)+")";
		}else{
			// Level 1 is filtered against level 3 instead of level 2.
			sql = "select _id, hanja, mean, bookmark from hanja_item where level = 1 and hanja not in (select hanja from hanja_item where level = 3)";
		}

		csqlite.query(sql);

		this.mylist = new ArrayList<HashMap<String,String>>();

		while (csqlite.fetch()) {
			String _id = csqlite.result("_id");
			String hanja = csqlite.result("hanja");
			String mean = csqlite.result("mean");
			String bookmark = csqlite.result("bookmark");

			HashMap<String, String> map = new HashMap<String, String>();

			map.put("_id", _id);
			map.put("hanja", hanja);
			map.put("mean", mean);
			map.put("bookmark", bookmark);

			mylist.add(map);
		}
	}

	/**
	 * Paints every choice background red; setAnswerBtn then repaints only the correct slot green,
	 * and all of them stay hidden until a tap reveals them.
	 */
	private void reset_btn(){
		
		view_bg_1.setBackgroundColor(Color.rgb(211, 32, 39));
		view_bg_2.setBackgroundColor(Color.rgb(211, 32, 39));
		view_bg_3.setBackgroundColor(Color.rgb(211, 32, 39));
		view_bg_4.setBackgroundColor(Color.rgb(211, 32, 39));
		
	}

	/**
	 * Advances the round counter, then either finishes the round or fills the prompt and the four
	 * choices for a new random question.
	 */
	private void show_quiz() {

		quiz_cnt++;
		answered = false;

		if(quiz_cnt < 21)reset_btn();

		// The 21st call means twenty questions have been answered, so misses are stored and the
		// score dialog is shown instead of another question.
		if(quiz_cnt == 21){
			add_wrong_list();
			show_result();
		}else{
			Random rand = new Random();

			// Questions are drawn with replacement, so the same row can come up more than once in
			// a round.
			m_quizn = rand.nextInt(mylist.size());

			TextView quiz_title = (TextView) findViewById(R.id.quiz_title);
			TextView quiz_right_num = (TextView) findViewById(R.id.quiz_right_num);
			TextView quiz_wrong_num = (TextView) findViewById(R.id.quiz_wrong_num);
			TextView quiz_txt_quiz = (TextView) findViewById(R.id.quiz_txt_quiz);
			TextView quiz_title_num = (TextView) findViewById(R.id.quiz_title_num);

			int wrong_num = wrong_answer_list.size();
			// Right answers so far are the questions already finished minus the misses; for
			// example on question 5 with 1 miss this shows 5-1-1 = 3.
			int right_num = quiz_cnt-wrong_num-1;

			String title = "한자 보고 훈음 맞추기" + "   " + _level_name;

			if(_kind.equals("q_2")){
				title = "훈음 보고 한자 맞추기" + "    " + _level_name;
				quiz_txt_quiz.setTextSize(40);
			}

			quiz_title.setText(title);
			quiz_title_num.setText(quiz_cnt+"/20");
			quiz_right_num.setText(String.valueOf(right_num));
			quiz_wrong_num.setText(String.valueOf(wrong_num));

			HashMap<String, String> map;
			map = mylist.get(m_quizn);

			quiz_txt_quiz.setText(map.get(quiz_kind));

			// The correct choice goes into a random slot 1 to 4; the three other rows are then
			// spread over the remaining slots in ascending order.
			answer = rand.nextInt(4) + 1;

			setAnswerBtn(answer,map.get(ans_kind), map.get(quiz_kind), true);

			int index = 0;
			int btn_num = 0;
			
			// The first distractor takes slot 1, or slot 2 when the answer is in slot 1.
			btn_num = (1 == answer)?2:1;

			// The do-while loops redraw until the row differs from the question and from earlier
			// distractors; they need at least four rows in mylist to finish.
			do {
				index = rand.nextInt(mylist.size());
			} while (index == m_quizn);
			int index1 = index;
			HashMap<String, String> rand_map1;
			rand_map1 = mylist.get(index);

			setAnswerBtn(btn_num,rand_map1.get(ans_kind), rand_map1.get(quiz_kind), false);

			btn_num ++;

			do {
				index = rand.nextInt(mylist.size());
			} while (index == m_quizn || index == index1);
			int index2 = index;
			HashMap<String, String> rand_map2;
			rand_map2 = mylist.get(index);

			// Steps over the answer slot; for example with answer 3 the distractors land in slots
			// 1, 2 and 4, and with answer 2 they land in slots 1, 3 and 4.
			btn_num = (btn_num == answer) ? ++btn_num : btn_num;

			setAnswerBtn(btn_num,rand_map2.get(ans_kind), rand_map2.get(quiz_kind), false);

			btn_num ++;

			do {
				index = rand.nextInt(mylist.size());
			} while (index == m_quizn || index == index2 || index == index1);
			HashMap<String, String> rand_map3;
			rand_map3 = mylist.get(index);

			btn_num = (btn_num == answer) ? ++btn_num : btn_num;

			setAnswerBtn(btn_num,rand_map3.get(ans_kind), rand_map3.get(quiz_kind), false);
		}
	}

	/**
	 * Writes the choice text and the bracketed other-side text into one slot and hides both the
	 * bracket and the background; highlight turns the background green for the correct slot only.
	 */
	private void setAnswerBtn(int button_num, String ans, String txt, boolean highlight){
		TextView answer = null;
		TextView wrong = null;
		View bg_color = null;
		
		if(button_num==1){
			answer = (TextView) findViewById(R.id.txt_ans1);
			wrong = (TextView) findViewById(R.id.txt_wrong_1);
			bg_color = findViewById(R.id.view_bg_1);
			if(highlight)	bg_color.setBackgroundColor(Color.rgb(13, 105, 54));
		}else if(button_num==2){
			answer = (TextView) findViewById(R.id.txt_ans2);
			wrong = (TextView) findViewById(R.id.txt_wrong_2);
			bg_color = findViewById(R.id.view_bg_2);
			if(highlight)	bg_color.setBackgroundColor(Color.rgb(13, 105, 54));
		}else if(button_num==3){
			answer = (TextView) findViewById(R.id.txt_ans3);
			wrong = (TextView) findViewById(R.id.txt_wrong_3);
			bg_color = findViewById(R.id.view_bg_3);
			if(highlight)	bg_color.setBackgroundColor(Color.rgb(13, 105, 54));
		}else if(button_num==4){
			answer = (TextView) findViewById(R.id.txt_ans4);
			wrong = (TextView) findViewById(R.id.txt_wrong_4);
			bg_color = findViewById(R.id.view_bg_4);
			if(highlight)	bg_color.setBackgroundColor(Color.rgb(13, 105, 54));
		}
		
		// Expects button_num between 1 and 4; any other value leaves these views null.
		answer.setText(ans);
		wrong.setText("["+txt+"]");
		
		// The bracketed text and the colour stay hidden until chk_answer reveals them after a
		// pick.
		wrong.setVisibility(View.INVISIBLE);
		bg_color.setVisibility(View.INVISIBLE);
	}

	/**
	 * Makes the green background of the correct slot visible.
	 */
	private void show_answer(){
		if(answer==1){
			View bg_color = findViewById(R.id.view_bg_1);
			bg_color.setVisibility(View.VISIBLE);
		}else if(answer==2){
			View bg_color = findViewById(R.id.view_bg_2);
			bg_color.setVisibility(View.VISIBLE);
		}else if(answer==3){
			View bg_color = findViewById(R.id.view_bg_3);
			bg_color.setVisibility(View.VISIBLE);
		}else if(answer==4){
			View bg_color = findViewById(R.id.view_bg_4);
			bg_color.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares the tapped choice's text with the current row's answer field, so the slot number is
	 * used only to decide which views to reveal on a miss.
	 */
	private void chk_answer(int n_ans, String answer) {
		if(answered) return;
		answered = true;
		HashMap<String, String> map_ans = mylist.get(m_quizn);

		Handler mHandler = new Handler();

		// A right pick shows the green slot and moves on after 500 ms.
		if(map_ans.get(ans_kind).equals(answer)){
			show_answer();
			mHandler.postDelayed(new splashhandler(), 500);
		}else{
			// A miss reveals the tapped slot's red background and bracketed text next to the green
			// correct slot, records the row and waits 1000 ms so both can be seen.
			if(n_ans==1){
				
				TextView wrong = (TextView) findViewById(R.id.txt_wrong_1);
				View bg_color = findViewById(R.id.view_bg_1);
				
				wrong.setVisibility(View.VISIBLE);
				bg_color.setVisibility(View.VISIBLE);
				
				show_answer();
				
				wrong_answer_list.add(mylist.get(m_quizn));
				mHandler.postDelayed(new splashhandler(), 1000);
			}else if(n_ans==2){
				
				TextView wrong = (TextView) findViewById(R.id.txt_wrong_2);
				View bg_color = findViewById(R.id.view_bg_2);
				
				wrong.setVisibility(View.VISIBLE);
				bg_color.setVisibility(View.VISIBLE);
				
				show_answer();

				wrong_answer_list.add(mylist.get(m_quizn));
				mHandler.postDelayed(new splashhandler(), 1000);
			}else if(n_ans==3){
				
				TextView wrong = (TextView) findViewById(R.id.txt_wrong_3);
				View bg_color = findViewById(R.id.view_bg_3);
				
				wrong.setVisibility(View.VISIBLE);
				bg_color.setVisibility(View.VISIBLE);
				
				show_answer();
				
				wrong_answer_list.add(mylist.get(m_quizn));
				mHandler.postDelayed(new splashhandler(), 1000);
			}else if(n_ans==4){
				
				TextView wrong = (TextView) findViewById(R.id.txt_wrong_4);
				View bg_color = findViewById(R.id.view_bg_4);
				
				wrong.setVisibility(View.VISIBLE);
				bg_color.setVisibility(View.VISIBLE);
				
				show_answer();
				
				wrong_answer_list.add(mylist.get(m_quizn));
				mHandler.postDelayed(new splashhandler(), 1000);
			}

		}
	}

	/**
	 * Scores a finished round of 20; the percentage uses integer arithmetic, so for example 17
	 * right and 3 wrong gives 17*100/20 = 85%.
	 */
	private void show_result() {
		int wrong_num = wrong_answer_list.size();
		int right_num = 20-wrong_num;
		int right_per = (right_num * 100) / 20;

		String totalRes = "  문제수:  20 개\n\n" + "  정    답:  " + String.valueOf(right_num) +" 개\n\n" + "  오    답:  " + String.valueOf(wrong_num) +" 개\n\n" + "  정답률:  " + right_per + "%";

		AlertDialog.Builder builder = new AlertDialog.Builder(Quiz.this);
		builder.setTitle(R.string.app_name);
		builder.setMessage("\n"+totalRes+"\n");
		// Not cancelable, so the round can end only through one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("오답장으로", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(getApplicationContext(), WrongList.class);
				startActivity(intent);

				finish();

			}
		});
		builder.setNegativeButton("다시하기", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Restarts with the rows already in mylist; show_quiz raises the counter back to
				// 1.
				quiz_cnt = 0;
				wrong_answer_list.clear();
				show_quiz();

			}
		});

		builder.show();
	}

	/**
	 * Saves each miss to the wrong_answer table by hanja_id, adding 1 to the count of an existing
	 * row or inserting a new row with count 1. Because the lookup runs before every entry, a
	 * character missed twice in one round is inserted once and then incremented.
	 */
	private void add_wrong_list() {
		int cnt = wrong_answer_list.size();

		for(int i=0; i<cnt;++i){

			int hanja_id = Integer.valueOf(wrong_answer_list.get(i).get("_id"));

			String sql = "select * from wrong_answer where hanja_id = "+hanja_id;
			csqlite.query(sql);

			if(csqlite.getCount()>0){
				sql = "update wrong_answer set wrong_count = wrong_count + 1 where hanja_id = "+hanja_id;
				csqlite.excute(sql);
			}else{
				// The level stored is the level of this round, and text values are passed through
				// sqlEscape before they are placed inside quotes.
				sql = "insert into wrong_answer (hanja_id, hanja, mean, level, wrong_count) values ("+hanja_id+", '"+sqlEscape(wrong_answer_list.get(i).get("hanja"))+"', '"+sqlEscape(wrong_answer_list.get(i).get("mean"))+"', "+Integer.valueOf(_level)+", 1)";
				csqlite.excute(sql);
			}
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Loads the rows off the main thread and then signals handler.
	 */
	class DataLodingThread extends Thread {

		public DataLodingThread() {

		}

		public void run() {
			try {
				getData();
			} catch (Exception ex) {
				System.out.println(ex);
			}

			// The message is sent even when getData throws, so the loading dialog is still
			// dismissed.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Delayed task posted by chk_answer that shows the next question while the round is still
	 * running.
	 */
	class splashhandler implements Runnable {
		public void run() {

			if(quiz_cnt < 21)show_quiz();

		}

	}

	/**
	 * Created when the activity is constructed, so its messages are handled on the main thread,
	 * where the dialog and the views may be touched.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			progressDialog.dismiss();

			show_quiz();
		}
	};

	class MakeWrongListThread extends Thread {

		public MakeWrongListThread() {

		}

		public void run() {
			try {
				add_wrong_list();
			} catch (Exception ex) {
				System.out.println(ex);
			}

			handler.sendEmptyMessage(0);
		}
	}
	
	private BannerAdView adView=null;
	private LinearLayout li_adlayout = null;
	
	/**
	 * Creates the banner, adds it to the ad row and starts loading; it must run after li_adlayout
	 * is looked up in onCreate.
	 */
	private void initAdam() {
		adView = new BannerAdView(this);
		adView.setClientId("YOUR_ADFIT_CLIENT_ID");
		adView.setRequestInterval(30);
		adView.setVisibility(View.VISIBLE);
		adView.loadAd();
		li_adlayout.addView(adView);
	}
	
	/**
	 * Releases the banner when the activity ends and clears the reference so it is not released
	 * twice.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

}
