/*
 * Shows up to four icon-and-title cells in two rows, one for each related-content section attached
 * to an Info. bindCells walks the comma-separated listorder and keeps each entry whose matching
 * section exists on the Info. Kept entries go in order to cell1 through cell4. setImage gives each
 * cell an icon and a click handler that reports the cell's TYPE_ constant to the registered
 * OnCellClickerListener. After filling, padding and gravity are adjusted by the number of kept
 * cells. init must inflate item_grid_layout before anything else, since every view field is looked
 * up from it.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.h.b;
import com.qihoo360.daily.model.Info;

public class ItemGridLayout extends LinearLayout {

    private View row1;
    private View row2;
    private LinearLayout cell1;
    private LinearLayout cell2;
    private LinearLayout cell3;
    private LinearLayout cell4;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    
    /**
     * Cell type codes passed to OnCellClickerListener.onCellClick, one per listorder key in
     * bindCells. setImage gives some pairs the same icon, for example TYPE_MUSIC and
     * TYPE_IN_MUSIC.
     */
    public static final int TYPE_TIMELINE=1;
    public static final int TYPE_MUSIC=2;
    public static final int TYPE_WIKI=3;
    public static final int TYPE_VIDEO=4;
    public static final int TYPE_PHOTO=5;
    public static final int TYPE_IN_GALLERY=6;
    public static final int TYPE_IN_WEIBO=7;
    public static final int TYPE_IN_WIKI=8;
    public static final int TYPE_IN_VIDEO=9;
    public static final int TYPE_IN_MUSIC=10;
    public static final int TYPE_IN_NEWSFEATURE=11;
    public static final int TYPE_IN_FURTHER_READING=12;

    public ItemGridLayout(Context context) {
        super(context);
        init();
    }

    public ItemGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view. The lookups
        // below depend on those ids, and row1 and row2 are cast to LinearLayout even though the
        // fields are typed as View.
        inflate(getContext(), R.layout.item_grid_layout, this);
        row1 = (LinearLayout)findViewById(R.id.row1);
        row2 = (LinearLayout)findViewById(R.id.row2);
        cell1 = (LinearLayout)findViewById(R.id.cell1);
        cell2 = (LinearLayout)findViewById(R.id.cell2);
        cell3 = (LinearLayout)findViewById(R.id.cell3);
        cell4 = (LinearLayout)findViewById(R.id.cell4);
        iv1 = (ImageView)findViewById(R.id.icon_1);
        iv2 = (ImageView)findViewById(R.id.icon_2);
        iv3 = (ImageView)findViewById(R.id.icon_3);
        iv4 = (ImageView)findViewById(R.id.icon_4);
        tv1=(TextView)findViewById(R.id.title1);
        tv2=(TextView)findViewById(R.id.title2);
        tv3=(TextView)findViewById(R.id.title3);
        tv4=(TextView)findViewById(R.id.title4);
    }
    
    /**
     * 绑定数据
     * @param info
     */
    public void bindCells(Info info){
        // Every cell is hidden first, so binding again with fewer entries does not leave cells
        // from the previous bind showing.
        cell1.setVisibility(GONE);
        cell2.setVisibility(GONE);
        cell3.setVisibility(GONE);
        cell4.setVisibility(GONE);
        // getListorder must not be null; "song,wiki,video" gives three entries. The three arrays
        // are indexed by position in order, not by cell number.
        String []order=info.getListorder().split(",");
        int validNum=0;
        String imgurls []=new String[order.length];
        String titles []=new String[order.length];
        int cellTypes []=new int[order.length];
        
        for (int i= 0;i<order.length;i++) {
            
            // An entry counts only when its key matches and the matching section is present.
            // Unknown keys, null sections and an empty time_line list are skipped without using a
            // cell. Song and in_music entries set only a title.
            boolean valid=true;
            if ("time_line".equals(order[i])&&info.getTime_line()!=null&&info.getTime_line().size()>0) {
                imgurls[i]=info.getTime_line().get(0).getImgurl();
                titles[i]=info.getTime_line().get(0).getTitle();
                cellTypes[i]=TYPE_TIMELINE;
            }else if ("song".equals(order[i])&&info.getSong()!=null) {
                titles[i]=info.getSong().getTitle();
                cellTypes[i]=TYPE_MUSIC;
            }else if ("wiki".equals(order[i])&&info.getWiki()!=null) {
                imgurls[i]=info.getWiki().getImgurl();
                titles[i]=info.getWiki().getTitle();
                cellTypes[i]=TYPE_WIKI;
            }else if ("video".equals(order[i])&&info.getVideo()!=null) {
                imgurls[i]=info.getVideo().getImgurl();
                titles[i]=info.getVideo().getTitle();
                cellTypes[i]=TYPE_VIDEO;
            }else if ("photo".equals(order[i])&&info.getPhoto()!=null) {
                imgurls[i]=info.getPhoto().getImgurl();
                titles[i]=info.getPhoto().getTitle();
                cellTypes[i]=TYPE_PHOTO;
            }else if ("in_gallery".equals(order[i])&&info.getIn_gallery()!=null) {
                imgurls[i]=info.getIn_gallery().getImgurl();
                titles[i]=info.getIn_gallery().getTitle();
                cellTypes[i]=TYPE_IN_GALLERY;
            }else if ("in_weibo".equals(order[i])&&info.getIn_weibo()!=null) {
                imgurls[i]=info.getIn_weibo().getImgurl();
                titles[i]=info.getIn_weibo().getTitle();
                cellTypes[i]=TYPE_IN_WEIBO;
            }else if ("in_wiki".equals(order[i])&&info.getIn_wiki()!=null) {
                imgurls[i]=info.getIn_wiki().getImgurl();
                titles[i]=info.getIn_wiki().getTitle();
                cellTypes[i]=TYPE_IN_WIKI;
            }else if ("in_video".equals(order[i])&&info.getIn_video()!=null) {
                imgurls[i]=info.getIn_video().getImgurl();
                titles[i]=info.getIn_video().getTitle();
                cellTypes[i]=TYPE_IN_VIDEO;
            }else if ("in_music".equals(order[i])&&info.getIn_music()!=null) {
                titles[i]=info.getIn_music().getTitle();
                cellTypes[i]=TYPE_IN_MUSIC;
            }else if ("in_newsfeature".equals(order[i])&&info.getIn_newsfeature()!=null) {
                imgurls[i]=info.getIn_newsfeature().getImgurl();
                titles[i]=info.getIn_newsfeature().getTitle();
                cellTypes[i]=TYPE_IN_NEWSFEATURE;
            }else if ("in_furtherreading".equals(order[i])&&info.getIn_furtherreading()!=null) {
                imgurls[i]=info.getIn_furtherreading().getImgurl();
                titles[i]=info.getIn_furtherreading().getTitle();
                cellTypes[i]=TYPE_IN_FURTHER_READING;
            }else{
                valid=false;
            }
            
            if (valid) {
                validNum++;
                // Cells are chosen by the running count of valid entries, not by i. For example,
                // "wiki,foo,video" fills cell1 with the wiki and cell2 with the video. On a fifth
                // valid entry the loop stops, so at most four cells are filled.
                if (validNum>4) {
                    break;
                }
                if (validNum==1) {
                    cell1.setVisibility(VISIBLE);
                    setImage(cell1, iv1, cellTypes[i]);
                    tv1.setText(titles[i]);
                }else if (validNum==2) {
                    cell2.setVisibility(VISIBLE);
                    setImage(cell2, iv2, cellTypes[i]);
                    tv2.setText(titles[i]);
                }else if (validNum==3) {
                    cell3.setVisibility(VISIBLE);
                    setImage(cell3, iv3, cellTypes[i]);
                    tv3.setText(titles[i]);
                }else if (validNum==4) {
                    cell4.setVisibility(VISIBLE);
                    setImage(cell4, iv4, cellTypes[i]);
                    tv4.setText(titles[i]);
                }
                
            }
            
        }
        
        
        //调整padding和layout_gravity的其他属性，使得显示正确。
        if (validNum==1) {
            // With exactly one cell, cell1 is centred vertically and its padding cleared.
            LinearLayout.LayoutParams params=(LayoutParams) cell1.getLayoutParams();
            params.gravity=Gravity.CENTER_VERTICAL;
            cell1.setLayoutParams(params);
            cell1.setPadding(0, 0, 0, 0);
        }else if (validNum==2) {
            // With two cells, both first-row cells are centred vertically and their padding
            // cleared; cell2 is given the same LayoutParams object that cell1 holds.
            LinearLayout.LayoutParams params=(LayoutParams) cell1.getLayoutParams();
            params.gravity=Gravity.CENTER_VERTICAL;
            cell1.setLayoutParams(params);
            cell1.setPadding(0, 0, 0, 0);
            params=(LayoutParams) cell1.getLayoutParams();
            params.gravity=Gravity.CENTER_VERTICAL;
            cell2.setLayoutParams(params);
            cell2.setPadding(0, 0, 0, 0);
        }else if (validNum==3) {
            //调整padding，使得第三行上下间距调小。
            LinearLayout.LayoutParams params=(LayoutParams) cell3.getLayoutParams();
            // With three cells, cell3 gets top and bottom padding derived from 5f and 10f through
            // b.a. cell1 and cell2 are cleared to zero padding.
            cell3.setLayoutParams(params);
            cell3.setPadding(0, b.a(getContext(), 5f), 0, b.a(getContext(), 10f));
            cell2.setPadding(0, 0, 0, 0);
            cell1.setPadding(0, 0, 0, 0);
        }else if (validNum==4) {
            //调整padding，使得第三行上下间距调小。
            LinearLayout.LayoutParams params=(LayoutParams) cell3.getLayoutParams();
            // With four cells, both second-row cells get the 5f/10f-derived padding, and cell4
            // shares cell3's LayoutParams object. cell1 and cell2 are not touched here and keep
            // their layout padding.
            cell3.setLayoutParams(params);
            cell3.setPadding(0, b.a(getContext(), 5f), 0, b.a(getContext(), 10f));
            params=(LayoutParams) cell3.getLayoutParams();
            cell4.setLayoutParams(params);
            cell4.setPadding(0, b.a(getContext(), 5f), 0, b.a(getContext(), 10f));
        }
        
        //决定显示那些行
        if (validNum==1||validNum==2) {
            // One or two cells fit in row1, so row2 is removed with GONE and row1 is centred
            // vertically.
            row1.setVisibility(VISIBLE);
            row2.setVisibility(GONE);
            LinearLayout.LayoutParams params=(LayoutParams) row1.getLayoutParams();
            params.gravity=Gravity.CENTER_VERTICAL;
            row1.setLayoutParams(params);
        }else {
            // Any other count shows both rows, including 0 when no entry was valid; in that case
            // every cell stays hidden.
            row1.setVisibility(VISIBLE);
            row2.setVisibility(VISIBLE);
        }
    }

    
    /**
     * 根据类型和对应的视图，设置icon。
     * @param line
     * @param imageView
     * @param type
     */
    private void setImage(LinearLayout line ,ImageView imageView,final int type){
        if (line!=null) {
            line.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onCellClickerListener != null) {
						onCellClickerListener.onCellClick(type);
					}
				}
			});
        }
        if (imageView!=null) {
            switch (type) {
                case TYPE_TIMELINE:
                    imageView.setImageResource(R.drawable.time_line);
                    break;
                case TYPE_MUSIC:
                case TYPE_IN_MUSIC:
                    imageView.setImageResource(R.drawable.music);
                    break;
                case TYPE_WIKI:
                case TYPE_IN_WIKI:
                    imageView.setImageResource(R.drawable.wiki);
                    break;
                case TYPE_VIDEO:
                case TYPE_IN_VIDEO:
                    imageView.setImageResource(R.drawable.video);
                    break;
                case TYPE_PHOTO:
                case TYPE_IN_GALLERY:
                    imageView.setImageResource(R.drawable.photo);
                    break;
                case TYPE_IN_NEWSFEATURE:
                    imageView.setImageResource(R.drawable.in_newsfeature);
                    break;
                case TYPE_IN_FURTHER_READING:
                    imageView.setImageResource(R.drawable.in_furtherreading);
                	break;
                // Falls through into default, which only breaks, so the weibo icon set here stays
                // in place.
                case TYPE_IN_WEIBO:
                    imageView.setImageResource(R.drawable.in_weibo);
                default:
                    break;
            }
        }
    }

    /**
     * Package-private and may be null; cell clicks do nothing until a listener is set.
     */
    OnCellClickerListener onCellClickerListener;
    
    
    public void setOnCellClickerListener(OnCellClickerListener onCellClickerListener) {
		this.onCellClickerListener = onCellClickerListener;
	}





	/**
	 * onCellClick receives one of the TYPE_ constants declared above.
	 */
	public interface OnCellClickerListener{
    	void onCellClick(int type);
    }
}
