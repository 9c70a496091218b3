/*
 * Feeds a list where each row shows two products side by side, taken in pairs from the product
 * list. getCount halves the list size, rounding up, and getView maps row position p to list
 * indexes 2p and 2p+1. For each row it inflates one of two layouts, chosen by flag, and fills a
 * fresh ViewHolder. When a category list is supplied, row 0 also shows up to six category labels
 * that open the category detail screen, and each product cell opens the web product page with that
 * product's data. setFresh, setData and setFlag change what later getView calls read, but none of
 * them calls notifyDataSetChanged, so the caller must.
 */
package com.rp.repai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.MainFenLeiDetailActivity;
import com.rp.repai.WebActivity;
import com.rp.repai.dataload.ImageLoader;
import com.rp.repai.util.AppFlag;
import com.rp.repai.util.HttpUrl;
import com.rp.repai.util.SomeUtil;
import com.rp.repai.vo.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表适配器
 */

public class MainContentListViewAdapter extends BaseAdapter {

    /**
     * Product data shared with the caller: setData appends into this same object, so the caller's
     * list grows too.
     */
    List<ProductBean> list=null;//数据集
    /**
     * Category entries shown as labels in row 0; the first two constructors leave it null, which
     * keeps the category block hidden.
     */
    List<ProductBean> catlist = null;
    /**
     * True selects main_content_list_item2, which has discount image views; false selects
     * main_content_list_item, where the discount views are null and row 0 gives its left cell to
     * the category block.
     */
    private boolean flag=true;//标识，默认情况为首页布局
    Activity context;//基本界面
    int viewHolderIndex2=0;
    public ImageLoader imageLoader;//图片下载
    private LinearLayout.LayoutParams params;//图片布局参数
    /**
     * When true, the click transition is applied to context.getParent(), so the activity must have
     * a parent in that mode.
     */
    private boolean turnFlag;//标识是否由父界面执行切换动画
    private int index = 0;
    /**
     * Only the second constructor sets this; the others leave it at 0, which keeps the sales text.
     */
    private int hint = 0;//为1时销量那行显示为空
    
    /**
     * 构造器
     * @param context 基本界面
     * @param list 数据集
     * @param params 图片布局参数
     * @param turnFlag 是否由父界面执行切换动画
     * @param flag 标识
     */
    public MainContentListViewAdapter(Activity context,List<ProductBean> list,LinearLayout.LayoutParams params,boolean turnFlag,boolean flag) {
        this.context=context;
        this.list=list;
        // The loader is built from the application context rather than the activity passed in.
        this.imageLoader=new ImageLoader(context.getApplicationContext());
        this.params=params;
        this.turnFlag=turnFlag;
        this.flag=flag;
    }
    
    public MainContentListViewAdapter(Activity context,List<ProductBean> list,LinearLayout.LayoutParams params,boolean turnFlag,boolean flag, int hint) {
        this.context=context;
        this.list=list;
        this.imageLoader=new ImageLoader(context.getApplicationContext());
        this.params=params;
        this.turnFlag=turnFlag;
        this.flag=flag;
        this.hint = hint;
    }
    
    public MainContentListViewAdapter(Activity context,List<ProductBean> list,LinearLayout.LayoutParams params,boolean turnFlag,boolean flag, List<ProductBean> catlist) {
        this.context=context;
        this.list=list;
        this.imageLoader=new ImageLoader(context.getApplicationContext());
        this.params=params;
        this.turnFlag=turnFlag;
        this.flag=flag;
        this.catlist = catlist;
    }
    
    
    /**
     * 刷新界面的list集
     * @param list 新的list集合
     */
    public void setFresh(List<ProductBean> list){
        // Only swaps the reference; the list does not redraw until notifyDataSetChanged is called.
        this.list=list;
    }
    
    /**
     * 添加数据
     * @param list 数据
     */
    public void setData(List<ProductBean> list){
        // Appends each item, in order, into the current list object; a null argument or a null
        // current list throws NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
    }
    
    
    /**
     * 改变标识
     * @param flag 标识
     * @param params 图片布局参数
     */
    public void setFlag(boolean flag,LinearLayout.LayoutParams params){
        // The new params reach only rows built after this call, because getView applies params
        // when it inflates.
        this.flag=flag;
        this.params=params;
    }
    
    
    /**
     * viewHolder 
     */
    static  class  ViewHolder {
        /**
         * Holds the views of both cells of one row; fields ending in 2 belong to the right (or
         * lower) cell.
         */
        private LinearLayout ll;//左或上
        private LinearLayout ll2;//右或下
        private LinearLayout img_ll;//左或上图片
        private LinearLayout img_ll2;//右或下图片
        private ImageView discountIv;
        private ImageView discountIv2;
        private LinearLayout cat = null;//分类
        private List<TextView> list = null;//分类集合
        private ImageView iv ;//左或上
        private ImageView iv2 ;//右或下
        private TextView tv1;//名字
        private TextView tv12;//名字
        private TextView tv3;//新价格
        private TextView tv32;//新价格
        private TextView tv4;//旧价格
        private TextView tv42;//旧价格
        private TextView tv5;//销售量
        private TextView tv52;//销售量
    }
    
    
    @Override
    public int getCount() {
        // Rows are ceil(size/2): 5 products give 5/2+1 = 3 rows, 4 give 2, and a null or empty
        // list gives 0.
        int count = 0;
        if(list!=null&&list.size()!=0){
            if(list.size()%2==1){
                count=list.size()/2+1;
            }else{
                count=list.size()/2;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the raw product list, not the row's pair, so position 1 returns the second
        // product rather than row 1's products at 2 and 3.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView call; the click listeners capture the final left/right indexes,
     * not this holder.
     */
    ViewHolder viewHolder=null;

    /**
     * 填充数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 3 covers indexes 6 and 7; in a 7-product list right = 7 is out of range, so the
        // right cell is hidden further down.
        final int left=position*2;//左起始坐标
        final int right=left+1;//右起始坐标
        // A new holder and a new view are built on every call; convertView is not read.
        viewHolder = new ViewHolder();
        View view=null;
        if(flag){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.main_content_list_item2, null);
            
            viewHolder.ll=(LinearLayout) view.findViewById(R.id.ll);
            viewHolder.img_ll=(LinearLayout) view.findViewById(R.id.img_ll);
            // Both image containers get the same params, so the two cells size their images alike.
            viewHolder.img_ll.setLayoutParams(params);
            viewHolder.iv=(ImageView) view.findViewById(R.id.iv);
            viewHolder.tv1=(TextView) view.findViewById(R.id.tv1);
            viewHolder.discountIv=(ImageView) view.findViewById(R.id.tv2);
            viewHolder.tv3=(TextView) view.findViewById(R.id.tv3);
            viewHolder.tv4=(TextView) view.findViewById(R.id.tv4);
            viewHolder.tv5=(TextView) view.findViewById(R.id.tv5);
            
            viewHolder.ll2=(LinearLayout) view.findViewById(R.id.ll2);
            viewHolder.img_ll2=(LinearLayout) view.findViewById(R.id.img_ll2);
            viewHolder.img_ll2.setLayoutParams(params);
            viewHolder.iv2=(ImageView) view.findViewById(R.id.iv2);
            viewHolder.tv12=(TextView) view.findViewById(R.id.tv12);
            viewHolder.discountIv2=(ImageView) view.findViewById(R.id.tv22);
            viewHolder.tv32=(TextView) view.findViewById(R.id.tv32);
            viewHolder.tv42=(TextView) view.findViewById(R.id.tv42);
            viewHolder.tv52=(TextView) view.findViewById(R.id.tv52);
            
            viewHolder.cat = (LinearLayout) view.findViewById(R.id.cat);
            viewHolder.list = new ArrayList<TextView>();
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv0));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv1));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv2));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv3));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv4));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv5));
            // The category block is visible only in the first row and only when a category list
            // was given.
            if(position == 0 && catlist != null){
                viewHolder.cat.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.cat.setVisibility(View.GONE);
            }
            
            view.setTag(viewHolder);
        }else{
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.main_content_list_item, null);
            viewHolder.ll=(LinearLayout) view.findViewById(R.id.leftLayout);
            viewHolder.img_ll=(LinearLayout) view.findViewById(R.id.leftImgLayout);
            viewHolder.img_ll.setLayoutParams(params);
            viewHolder.iv=(ImageView) view.findViewById(R.id.leftImg);
            viewHolder.tv1=(TextView) view.findViewById(R.id.leftName);
            viewHolder.discountIv=null;
            viewHolder.tv3=(TextView) view.findViewById(R.id.leftNewPrice);
            viewHolder.tv4=(TextView) view.findViewById(R.id.leftOldPrice);
            viewHolder.tv5=(TextView) view.findViewById(R.id.leftSale);
            
            viewHolder.ll2=(LinearLayout) view.findViewById(R.id.rightLayout);
            viewHolder.img_ll2=(LinearLayout) view.findViewById(R.id.rightImgLayout);
            viewHolder.img_ll2.setLayoutParams(params);
            viewHolder.iv2=(ImageView) view.findViewById(R.id.rightImg);
            viewHolder.discountIv2=null;
            viewHolder.tv12=(TextView) view.findViewById(R.id.rightName);
            viewHolder.tv32=(TextView) view.findViewById(R.id.rightNewPrice);
            viewHolder.tv42=(TextView) view.findViewById(R.id.rightOldPrice);
            viewHolder.tv52=(TextView) view.findViewById(R.id.rightsale);
            
            viewHolder.cat = (LinearLayout) view.findViewById(R.id.cat);
            viewHolder.list = new ArrayList<TextView>();
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv0));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv1));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv2));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv3));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv4));
            viewHolder.list.add((TextView)view.findViewById(R.id.cat_tv5));
            
            // In this layout the category block takes the left cell's place in row 0. It is sized
            // 47% of screen width by 92/150 of it (width 1080 gives 507 by 662 px) with px20
            // margins, and the left product cell is hidden.
            if(position == 0 && catlist != null){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        AppFlag.getPhoneWidth() * 47 / 100
                        , AppFlag.getPhoneWidth() * 92 / 150);
                lp.setMargins((int)context.getResources().getDimension(R.dimen.px20)
                        , (int)context.getResources().getDimension(R.dimen.px20)
                        , (int)context.getResources().getDimension(R.dimen.px20)
                        , (int)context.getResources().getDimension(R.dimen.px20));
                viewHolder.cat.setLayoutParams(lp);
                viewHolder.ll.setVisibility(View.GONE);
                viewHolder.cat.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.cat.setVisibility(View.GONE);
                viewHolder.ll.setVisibility(View.VISIBLE);
            }
            
            view.setTag(viewHolder);
        }
        
        // Each label i opens the category detail screen with catlist entry i's url and text;
        // catIndex fixes i for the listener, since the loop variable keeps changing.
        if(viewHolder.list != null && viewHolder.list.size() != 0){
            for (int i = 0; i < viewHolder.list.size(); i++) {
                final int catIndex = i;
                viewHolder.list.get(i).setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,MainFenLeiDetailActivity.class);
                        intent.putExtra("url", catlist.get(catIndex).getUrl());
                        intent.putExtra("text", catlist.get(catIndex).getText());
                        context.startActivity(intent);
                    }
                });
            }
        }
        
        // The empty listener makes the block itself clickable, so taps on it outside the labels do
        // nothing.
        viewHolder.cat.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        
        // Shows the first min(6, size) labels: 4 categories show labels 0 to 3 and hide 4 and 5,
        // and entries past the sixth are not shown.
        if(position == 0 && catlist != null){
            final int len = catlist.size();
            for (int i = 0; i < 6; i++) {
                if(i < len){
                    viewHolder.list.get(i).setVisibility(View.VISIBLE);
                    viewHolder.list.get(i).setText(catlist.get(i).getText());
                    
                }
                else{
                    viewHolder.list.get(i).setVisibility(View.GONE);
                }
            }
        }

        
        // The left cell is filled and made clickable only when its index exists in the list.
        if(left<list.size()){
            viewHolder.tv1.setText(list.get(left).getTitle());
            viewHolder.tv3.setText("￥"+list.get(left).getNow_price());
            viewHolder.tv4.setText("￥"+list.get(left).getOrigin_price());
            // With hint 1 the sales line is blanked; otherwise it reads 月销N笔 with the product's
            // deal count.
            if(hint == 1){
                viewHolder.tv5.setText("");
            }else{
                viewHolder.tv5.setText("月销"+list.get(left).getDeal_num()+"笔");
            }
            
            imageLoader.DisplayImage(list.get(left).getPic_url(), context, viewHolder.iv, 0, R.drawable.stub, "0");
            
            if((list.get(left).getDiscount()!="" || list.get(left).getDiscount()!=null)&&viewHolder.iv2!=null&&flag){
                imageLoader.DisplayImage(list.get(left).getDiscount(), context, viewHolder.discountIv, 0, 0, "0");
            }
            viewHolder.ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                // Taps are ignored whenever SomeUtil.isFastClick returns true.
                if(!SomeUtil.isFastClick()){
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("goods", 1);
                    intent.putExtra("chatflag", 1);
                    intent.putExtra("rp_type",list.get(left).getRp_type());
                    intent.putExtra("titleContent",list.get(left).getTitle());
                    // The page URL joins the item's item_urls, HttpUrl.mainFix and the access
                    // token read at click time, not when the row was built.
                    intent.putExtra("url",list.get(left).getItem_urls()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
                    // Passes a new ProductBean built from the tapped product's fields rather than
                    // the list element itself.
                    intent.putExtra("bean", new ProductBean(list.get(left).getRp_type(),list.get(left).getNum_iid(),
                            list.get(left).getTitle(),list.get(left).getPic_url(),list.get(left).getNow_price(),
                            list.get(left).getShow_time(),list.get(left).getOrigin_price(),list.get(left).getDiscount(),
                            list.get(left).getStart_discount(),list.get(left).getDeal_num(),list.get(left).getIs_vip_price(),
                            list.get(left).getIs_onsale(),list.get(left).getTotal_love_number(),list.get(left).getItem_url(),list.get(left).getItem_urls()));
                    intent.putExtra("shareImg", list.get(left).getPic_url());
                    intent.putExtra("actStats", "商品");
                    context.startActivity(intent);
                    // The push animation goes to the parent activity when turnFlag is set,
                    // otherwise to this activity.
                    if (turnFlag) {
                       context.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                   } else {
                       context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                   }
                }
                }
            });
        }
        
        // The right cell is filled only when a second product exists; in an odd-length list the
        // last row hides it.
        if(right<list.size()){
            viewHolder.tv12.setText(list.get(right).getTitle());
            viewHolder.tv32.setText("￥"+list.get(right).getNow_price());
            viewHolder.tv42.setText("￥"+list.get(right).getOrigin_price());
            if(hint == 1){
                viewHolder.tv52.setText("");
            }else{
                viewHolder.tv52.setText("月销"+list.get(right).getDeal_num()+"笔");
            }
            imageLoader.DisplayImage(list.get(right).getPic_url(), context, viewHolder.iv2, 0, R.drawable.stub, "0");
            if((list.get(right).getDiscount()!="" || list.get(right).getDiscount()!=null)&&viewHolder.discountIv2!=null&&flag){
                imageLoader.DisplayImage(list.get(right).getDiscount(), context, viewHolder.discountIv2, 0, 0, "0");
            }
            viewHolder.ll2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                if(!SomeUtil.isFastClick()){
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("goods", 1);
                    intent.putExtra("chatflag", 1);
                    intent.putExtra("rp_type",list.get(right).getRp_type());
                    intent.putExtra("titleContent",list.get(right).getTitle());
                    // Same URL rule as the left cell: item_urls, then HttpUrl.mainFix, then the
                    // token current at the time of the tap.
                    intent.putExtra("url",list.get(right).getItem_urls()+HttpUrl.mainFix+"&access_token="+AppFlag.getAccess_token());
                    intent.putExtra("bean", new ProductBean(list.get(right).getRp_type(),list.get(right).getNum_iid(),
                            list.get(right).getTitle(),list.get(right).getPic_url(),list.get(right).getNow_price(),
                            list.get(right).getShow_time(),list.get(right).getOrigin_price(),list.get(right).getDiscount(),
                            list.get(right).getStart_discount(),list.get(right).getDeal_num(),list.get(right).getIs_vip_price(),
                            list.get(right).getIs_onsale(),list.get(right).getTotal_love_number(),list.get(right).getItem_url(),list.get(right).getItem_urls()));
                    intent.putExtra("shareImg", list.get(right).getPic_url());
                    intent.putExtra("actStats", "商品");
                    context.startActivity(intent);
                    if (turnFlag) {
                       context.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                   } else {
                       context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                   }
                }
                }
            });
        }else{
            // Hides the empty right cell of the last row when the product count is odd.
            viewHolder.ll2.setVisibility(View.GONE);
        }
        
        return view;
    }
    

}
