/*
 * Shows ranking lists in a grid, chosen by three focusable category tabs and a row of time-span
 * columns. The fields category, timespan and timespan_gift hold the current choice. Click handlers
 * set in onActivityCreated update those fields and the tab and column views, then call
 * chooseAdapter and doGetRankTask in that order. Category 3 uses the gift adapter and its own
 * request, takes its span from timespan_gift and hides the middle column, while categories 1 and 2
 * share the other adapter. Replies are checked against the choice current when they arrive, and
 * onDestroyView restores the defaults the next view starts from.
 */
package com.telvivex.androidtv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.adapter.RankGiftAdapter;
import com.telvivex.androidtv.adapter.RankRichAdapter;
import com.telvivex.androidtv.dal.RoomRich;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.views.SlideGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜
 *
 */
public class RankFragment extends Fragment {
	
	/**
	 * Categories 1 and 2 use RankRichAdapter and getRankList; category 3 uses RankGiftAdapter and
	 * getGiftRankList.
	 */
	private int category = 1;
	/**
	 * Span sent for categories 1 and 2, where 1, 2 and 3 match the first, second and third column.
	 */
	private int timespan = 1;
    /**
     * Span sent for category 3, where 1 is the first column and 2 the third; the second column is
     * hidden on that tab.
     */
    private int timespan_gift = 1;
	/**
	 * Holds the last accepted reply; the tab focus listeners read its size.
	 */
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	private SlideGridView rank_gridview;
	private static final String[] CONTENT = new String[] { "日榜", "周榜", "月榜"};
	private RankRichAdapter adapter;
    private RankGiftAdapter adapterGift;
	private TextView first_coloum_text;
	private TextView second_coloum_text;
	private TextView third_coloum_text;
	private ImageView mingxin_rank_triang_img;
	private ImageView fuhao_rank_triang_img;
    private ImageView gift_rank_triang_img;
	private RelativeLayout mingxin_rank_lay;
	private RelativeLayout fuhao_rank_lay;
    private RelativeLayout gift_rank_lay;
	private ImageView arrow_down_pink;
	
	public static RankFragment newInstance() {
		return new RankFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.xiu_home_rank, null);
		mingxin_rank_lay = (RelativeLayout) v.findViewById(R.id.mingxin_rank_lay);
		fuhao_rank_lay = (RelativeLayout) v.findViewById(R.id.fuhao_rank_lay);
		gift_rank_lay = (RelativeLayout) v.findViewById(R.id.gift_rank_lay);
		// 三个榜单入口可获取焦点
		mingxin_rank_lay.setFocusable(true);
		fuhao_rank_lay.setFocusable(true);
        gift_rank_lay.setFocusable(true);
		rank_gridview = (SlideGridView) v.findViewById(R.id.rank_gridview);
		first_coloum_text = (TextView) v.findViewById(R.id.ribang_text);
		second_coloum_text = (TextView) v.findViewById(R.id.zhoubang_text);
		third_coloum_text = (TextView) v.findViewById(R.id.yuebang_text);
		arrow_down_pink = (ImageView) v.findViewById(R.id.arrow_down_pink);
		mingxin_rank_triang_img = (ImageView) v.findViewById(R.id.mingxin_rank_triang_img);
		fuhao_rank_triang_img = (ImageView) v.findViewById(R.id.fuhao_rank_triang_img);
        gift_rank_triang_img = (ImageView) v.findViewById(R.id.gift_rank_triang_img);
		// Both adapters start empty and exist before chooseAdapter runs, which puts one of them on
		// the grid according to category.
		adapterGift = new RankGiftAdapter(getActivity(), new ArrayList<RoomRich>());
        adapter = new RankRichAdapter(getActivity(), new ArrayList<RoomRich>());
		rank_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
		
		// The adapter has to be on the grid before the request goes out, because the reply only
		// fills and notifies the adapter.
		chooseAdapter();
		doGetRankTask();
		// Column selection starts on the first column, matching the default spans timespan 1 and
		// timespan_gift 1.
		first_coloum_text.setSelected(true);
		second_coloum_text.setSelected(false);
		third_coloum_text.setSelected(false);
		
		// Focusing a tab moves the grid selection to index 0, 4 or 8 for the first, second and
		// third tab, but only once at least 10 entries are loaded, which keeps index 8 in range.
		mingxin_rank_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && rankList.size()>=10) {
					rank_gridview.setSelection(0);
				}
					
				
			}
		});
		
		fuhao_rank_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && rankList.size()>=10) {
                    rank_gridview.setSelection(4);
                }
			}
		});

        gift_rank_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && rankList.size()>=10) {
                    rank_gridview.setSelection(8);
                }
            }
        });
		
		return v;
	}

	/**
	 * Each tab and timespan goes back to its default with the views, so that the next view, which
	 * onCreateView builds on the defaults, matches them.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		category = 1;
		timespan = 1;
        timespan_gift = 1;
	}

	/**
	 * clearData empties the adapter that is about to be shown, so the grid shows no rows from an
	 * earlier choice before the new reply arrives.
	 */
	private void chooseAdapter() {
        if (category == 3) {
            adapterGift.clearData();
            rank_gridview.setAdapter(adapterGift);
        } else {
            adapter.clearData();
            rank_gridview.setAdapter(adapter);
        }
	}

	/**
	 * Each handler uses views found in onCreateView, which runs before this method.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mingxin_rank_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When coming from the gift tab, the hidden second column is shown again and all
				// three column labels are restored.
				if (second_coloum_text.getVisibility()==View.GONE) {
					second_coloum_text.setVisibility(View.VISIBLE);
					first_coloum_text.setText("日榜");
					second_coloum_text.setText("周榜");
					third_coloum_text.setText("月榜");
				}
				// Nothing is fetched when this tab is already current; otherwise both spans reset
				// to the first column, the triangle marks this tab and the pink arrow is hidden.
				if (category!=1) {
					timespan_gift = 1;
					timespan = 1;
					arrow_down_pink.setVisibility(View.INVISIBLE);
					category = 1;
					mingxin_rank_triang_img.setVisibility(View.VISIBLE);
					fuhao_rank_triang_img.setVisibility(View.GONE);
                    gift_rank_triang_img.setVisibility(View.GONE);
					first_coloum_text.setSelected(true);
					second_coloum_text.setSelected(false);
					third_coloum_text.setSelected(false);
					chooseAdapter();
					doGetRankTask();
				}
			}
		});
		
		fuhao_rank_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (second_coloum_text.getVisibility()==View.GONE) {
					second_coloum_text.setVisibility(View.VISIBLE);
					first_coloum_text.setText("日榜");
					second_coloum_text.setText("周榜");
					third_coloum_text.setText("月榜");
				}
				// category is set before chooseAdapter and doGetRankTask because both of them read
				// it.
				if (category!=2) {
					timespan_gift = 1;
					timespan = 1;
					arrow_down_pink.setVisibility(View.INVISIBLE);
					mingxin_rank_triang_img.setVisibility(View.GONE);
					fuhao_rank_triang_img.setVisibility(View.VISIBLE);
                    gift_rank_triang_img.setVisibility(View.GONE);
					first_coloum_text.setSelected(true);
					second_coloum_text.setSelected(false);
					third_coloum_text.setSelected(false);
					category = 2;
					chooseAdapter();
					doGetRankTask();
				}
			}
		});

        gift_rank_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gift tab hides the middle column and relabels the first and third, so only
                // spans 1 and 2 of timespan_gift can be chosen.
                if (second_coloum_text.getVisibility()==View.VISIBLE) {
                    second_coloum_text.setVisibility(View.GONE);
                    first_coloum_text.setText("本周排行");
                    third_coloum_text.setText("上周排行");
                }
                if (category!=3) {
                    timespan_gift = 1;
                    timespan = 1;
                    // The pink arrow is shown only for this tab, and the other two tab handlers
                    // hide it.
                    arrow_down_pink.setVisibility(View.VISIBLE);
                    category = 3;
                    mingxin_rank_triang_img.setVisibility(View.GONE);
                    fuhao_rank_triang_img.setVisibility(View.GONE);
                    gift_rank_triang_img.setVisibility(View.VISIBLE);
                    first_coloum_text.setSelected(true);
                    second_coloum_text.setSelected(false);
                    third_coloum_text.setSelected(false);
                    chooseAdapter();
                    doGetRankTask();
                }
            }
        });
		
		first_coloum_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Both spans are checked because either one may have moved off the first column;
                // for example, after the second column is clicked in category 1, timespan is 2, so
                // this click refetches with timespan 1.
                if (timespan != 1 || timespan_gift != 1) {
                    timespan = 1;
                    timespan_gift = 1;
                    first_coloum_text.setSelected(true);
                    second_coloum_text.setSelected(false);
                    third_coloum_text.setSelected(false);
                    doGetRankTask();
                }
			}
		});
		
		second_coloum_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only timespan changes here, since the second column is hidden on the gift tab
				// and timespan_gift has no value for it.
				if (timespan!=2) {
					timespan = 2;
					first_coloum_text.setSelected(false);
					second_coloum_text.setSelected(true);
					third_coloum_text.setSelected(false);
					doGetRankTask();
				}
			}
		});
		
		third_coloum_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Sets both spans, so the third column means 3 for categories 1 and 2 and 2 for
                // the gift tab, whichever category doGetRankTask then reads.
                if (timespan != 3 || timespan_gift != 2) {
                    timespan = 3;
                    timespan_gift = 2;
                    first_coloum_text.setSelected(false);
                    second_coloum_text.setSelected(false);
                    third_coloum_text.setSelected(true);
                    doGetRankTask();
                }
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	private void doGetRankTask() {
        // Captures the choice this request is for; requestedSpan is timespan_gift for category 3
        // and timespan otherwise, the same value the request sends.
        final int requestedCategory = category, requestedSpan = category == 3 ? timespan_gift : timespan;
        if (category == 3) {
            Map<String, String> params = new HashMap<String, String>();
            // The gift request sends only timespan, taken from timespan_gift, with no category
            // parameter.
            params.put("timespan", String.valueOf(timespan_gift));
            ApiClient.getInstance().getGiftRankList(new ApiHandler() {
                @Override
                public void onSuccess(String response) {
                    // A reply to an older selection is dropped, so a slow one cannot overwrite a
                    // newer list.
                    if (category != requestedCategory || timespan_gift != requestedSpan)
                        return;
                    // rankList and the gift adapter are replaced together, and old rows are
                    // cleared before the parsed ones are set.
                    rankList = ApiData.getInstance().doParseRankGift(response);
                    adapterGift.clearData();
                    adapterGift.setRankList(rankList);
                    adapterGift.notifyDataSetChanged();
                }
            }, params);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("category", String.valueOf(category));
            params.put("timespan", String.valueOf(timespan));
            ApiClient.getInstance().getRankList(new ApiHandler() {
                @Override
                public void onSuccess(String response) {
                    // Same stale-reply check as the gift branch; for example, a reply for category
                    // 1 span 1 is dropped if the second column was clicked in the meantime,
                    // because timespan is then 2.
                    if (category != requestedCategory || timespan != requestedSpan)
                        return;
                    rankList = ApiData.getInstance().doParseRank(response);
                    adapter.clearData();
                    // setKind receives the current category, which equals requestedCategory after
                    // the check, so one adapter can serve both the first and second tab.
                    adapter.setKind(category);
                    adapter.setRankList(rankList);
                    adapter.notifyDataSetChanged();
                }
            }, params);
        }
	}

    /**
     * One drawable is shown while loading, for an empty URI and on failure; images are cached in
     * memory and on disk, EXIF orientation is applied, and RGB_565 uses 2 bytes per pixel instead
     * of the 4 of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.xiu_room_default_bg_rect) // resource or drawable
            .showImageForEmptyUri(R.drawable.xiu_room_default_bg_rect) // resource or drawable
            .showImageOnFail(R.drawable.xiu_room_default_bg_rect) // resource or drawable
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

}
