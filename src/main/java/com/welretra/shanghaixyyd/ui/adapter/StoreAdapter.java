/*
 * Feeds a RecyclerView of store subject records, each drawn in one of five card layouts picked by
 * its childStyle text, with an optional header row, banner row and footer row around them. Every
 * bind and row click turns an adapter position into a record index by subtracting one for the
 * header and one more when isBanner is set. The banner row holds a ViewPager whose page count is
 * practically endless once there are two or more images. onPageSelected reposts mRunnable on
 * myHandler 4 seconds after each page change, and the FirstActivity banner callbacks and drag
 * events start or halt that chain through isStop. When mState is positive each card shows a shelf
 * toggle that calls changeStoreSubject remotely and removes the record on success, while picture
 * taps look up a subject's first goods item and open it in WebJsViewActivity.
 */
package com.welretra.shanghaixyyd.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.tpnet.params.VpRequestParams;
import com.utils.ui.ToastUtil;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.remote.DataManager;
import com.welretra.shanghaixyyd.remote.XSubscriber;
import com.welretra.shanghaixyyd.remote.Xsbparams;
import com.welretra.shanghaixyyd.ui.Bean.Banner;
import com.welretra.shanghaixyyd.ui.Bean.BannerBean;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.Bean.StoreSubjectBean;
import com.welretra.shanghaixyyd.ui.Bean.SubjectGoods;
import com.welretra.shanghaixyyd.ui.activity.EditStoreActivity;
import com.welretra.shanghaixyyd.ui.activity.FirstActivity;
import com.welretra.shanghaixyyd.ui.activity.WebJsViewActivity;
import com.welretra.shanghaixyyd.uitl.DimenTool;
import com.welretra.shanghaixyyd.uitl.GlideUtils;
import com.welretra.shanghaixyyd.uitl.MessageEvent;
import com.welretra.shanghaixyyd.uitl.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The records shown as cards. setNewData replaces the list, addData appends to it and
     * removeItem shrinks it. A record's index here is its adapter position minus the header and
     * banner rows.
     */
    private List<StoreSubjectBean.RecordsBean> data;
    private Context context;
    /**
     * Set true by the constructor when the banner list is non-empty, and by setBannerBean. The
     * banner row is only counted in getItemCount while mState is also negative, but the
     * record-index offsets elsewhere subtract one whenever this flag is set.
     */
    public boolean isBanner = false;
    /**
     * Header and footer use negative view types, so they cannot collide with the layout types 0 to
     * 6 that getItemViewType derives; -10 marks a position with no usable record.
     */
    private static final int TYPE_HEADER = -1;//头部
    private static final int TYPE_FOOT = -2;//尾部
    private static final int TYPE_ITEM = -3;//普通数据
    /**
     * The two 'what' codes that MyHandler.handleMessage switches on.
     */
    private static final int UPTATE_VIEWPAGER = 0;
    private static final int UPTATE_VIEWPAGER2 = 1;
    /**
     * Supplied by addHeadView and addFooterView. onCreateViewHolder wraps these exact instances,
     * so no new views are inflated for the header and footer.
     */
    private View headView, footView;
    /**
     * May be null. When set, the constructor registers banner start, stop and resume callbacks on
     * it.
     */
    private FirstActivity firstActivity;
    /**
     * Taken from the constructor's 'from' argument and not changed afterwards. A negative value
     * shows the banner row. A positive value turns every card into shelf-edit mode, with 2 picking
     * the blue label and any other positive value the red one. Zero gives neither the banner row
     * nor edit mode.
     */
    private int mState = -1;
    /**
     * Banner records from the constructor or setBannerBean. Each one becomes one pager image and
     * one indicator dot in setBannerVP.
     */
    private List<Banner.RecordsBean> banner;
    private boolean isRunning = true;
    /**
     * Each is 0 or 1. They are added into getItemCount and subtracted when turning positions into
     * record indexes.
     */
    private int headViewSize = 0;
    private int footViewSize = 0;
    /**
     * Read by MyRunnable.run. While it is true a pending advance does nothing, and because only
     * onPageSelected reposts the runnable, the auto-advance chain ends until startBanner or
     * onresumeBanner clears it.
     */
    public boolean isStop;
    private boolean isAddFoot = false;
    private boolean isAddHead = false;
    /**
     * One ImageView per banner record, rebuilt on every setBannerVP call. Its size is the modulus
     * onPageSelected uses to map a page index to a dot.
     */
    private ArrayList<ImageView> datas = new ArrayList<>();
    /**
     * One per adapter, so a closed screen's adapter, Context and ViewPager are not kept. It is
     * created once and keeps the first banner ViewPager it was given.
     */
    public MyHandler myHandler;
    /**
     * Dot index of the previously selected page, always reduced modulo datas.size(), so it lies
     * between 0 and the image count minus one.
     */
    private int prePosition = 0;//上一页索引
    /**
     * onPageSelected copies the real page index here, so a manual swipe makes the next automatic
     * step continue from the page the user left.
     */
    private int autoCurrIndex = 0;//自动切换的索引
    /**
     * A single shared instance, so removeCallbacks(mRunnable) can cancel the pending advance
     * before a new one is posted and at most one advance stays queued.
     */
    private MyRunnable mRunnable = new MyRunnable();
    /**
     * Called by removeItem once the record list has become empty.
     */
    private EditStoreActivity.ReFreshView reFreshView;
    /**
     * Pixel size of the selected dot (6dp), computed lazily on the first onPageSelected call and
     * reused afterwards.
     */
    int w;

    /**
     * Stores the lists and collaborators, derives isBanner from the banner list, and hooks banner
     * control into FirstActivity. The callbacks do nothing until myHandler exists, which
     * setBannerVP creates only when there are at least two banner images.
     */
    public StoreAdapter(List<StoreSubjectBean.RecordsBean> data, List<Banner.RecordsBean> dataBanner, Context mContext, FirstActivity firstActivity, int from, EditStoreActivity.ReFreshView reFreshView) {
        this.data = data;
        this.context = mContext;
        this.firstActivity = firstActivity;
        this.banner = dataBanner;
        this.mState = from;
        this.reFreshView = reFreshView;
        if (dataBanner != null && dataBanner.size() > 0) {
            isBanner = true;
        }
        // With no FirstActivity the banner still auto-advances from onPageSelected, but nothing
        // outside can start, stop or resume it.
        if (firstActivity != null) {

            firstActivity.setUpdataBanner(new FirstActivity.UpdataBanner() {
                @Override
                public void startBanner() {
                    if (myHandler != null) {
                        isStop = false;
                        // The pending advance is cancelled first, so a repeated start leaves one
                        // queued post instead of two that would skip a page.
                        removeRunnable();
                        // Restarting waits 1 second before the first step. The onresume path below
                        // posts immediately.
                        myHandler.postDelayed(mRunnable, 1000);

                    }

                }

                @Override
                public void stopBanner() {
                    if (myHandler != null) {
                        // Stopping only sets the flags. Any post already queued still runs, but
                        // finds isStop set and leaves the page unchanged.
                        stopRunnable();
                    }

                }

                @Override
                public void onresumeBanner() {
                    isRunning = true;
                    if (myHandler != null) {
                        isStop = false;
                        removeRunnable();
                        myHandler.post(mRunnable);
                    }
                }
            });
        }
    }

    public void setNewData(List<StoreSubjectBean.RecordsBean> list) {
        // A null list becomes an empty one, so later data.size() calls need no null check. The
        // whole list is then rebound.
        this.data = null == list ? new ArrayList<StoreSubjectBean.RecordsBean>() : list;
        notifyDataSetChanged();
    }

    public void addData(List<StoreSubjectBean.RecordsBean> newData) {
        // Both newData and the current list must be non-null. The range starts at the old size plus
        // the rows ahead of the records: 10 existing records, a banner row and 5 new ones notify 5
        // insertions from position 11.
        this.data.addAll(newData);
        notifyItemRangeInserted(headViewSize + (isBanner ? 1 : 0) + this.data.size() - newData.size(), newData.size());//刷新加载时显示条目
        compatibilityDataSizeChanged(newData.size());//适配不满页的情况
    }

    /**
     * Falls back to a full refresh when the appended batch makes up the whole list, which only
     * happens when the list was empty before addData. For example, 10 records added to an empty
     * list give dataSize 10 equal to size 10, so notifyDataSetChanged runs.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = data == null ? 0 : data.size();
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets isBanner even for a null or empty list and notifies nothing, so the caller must
     * refresh. A bind with no banner records hides banner_re.
     */
    public void setBannerBean(List<Banner.RecordsBean> dataBanner) {
        this.banner = dataBanner;
        isBanner = true;
    }

    /**
     * Notifies nothing. From the next layout the footer takes the last position, after every
     * record.
     */
    public void addFooterView(View view) {
        footView = view;
        isAddFoot = true;
        footViewSize = 1;
    }

    /**
     * Only acts when a footer is present.
     */
    public void removeFooterView() {
        if (footViewSize == 1) {
            footViewSize = 0;
            // footViewSize is decremented first, so getItemCount() now equals the footer's old
            // index. For example, 12 rows with the footer at 11 drop to 11, and position 11 is
            // reported as removed.
            notifyItemRemoved(getItemCount());
        }
    }

    public View getFootView() {
        return footView;
    }

    /**
     * Notifies nothing. The header then takes position 0 and every record shifts down by one.
     */
    public void addHeadView(View view) {
        headView = view;
        headViewSize = 1;
        isAddHead = true;
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts header, footer, the records and, when isBanner is set and mState is negative, one
     * banner row. For example, 3 records with header, banner and footer give 6 rows when mState is
     * -1; with mState 1 the banner row is not counted and the total is 5.
     */
    @Override
    public int getItemCount() {
        if (isBanner && mState < 0) {
            if (data != null && data.size() > 0)
                return data.size() + headViewSize + footViewSize + 1;
            else return headViewSize + footViewSize + 1;
        } else {
            if (data != null && data.size() > 0)
                return data.size() + headViewSize + footViewSize;
            else return headViewSize + footViewSize;
        }

    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Checks run in order: header at 0, footer at the last position, then the banner row right
        // after the header when isBanner is set and mState is negative.
        if (headViewSize == 1 && position == 0) {
            type = TYPE_HEADER;
        } else if (footViewSize == 1 && position == getItemCount() - 1) {
            type = TYPE_FOOT;
        } else if (position == headViewSize && isBanner && mState < 0) {
            type = 6;
        } else {
            // The record index subtracts one for the header and one when isBanner is set. With a
            // header and a banner, position 2 maps to record 0.
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            // A null list, an index outside the list or an unknown childStyle all give -10.
            // onCreateViewHolder inflates store_item1 for it, but onBindViewHolder has no branch
            // for -10, so such a row stays unbound.
            if (data == null) {
                type = -10;
            } else {
                if (mPos < 0 || mPos >= data.size())
                    type = -10;
                else {
                    // The texts are compared exactly, so a childStyle of " 2" with a space or null
                    // falls through to -10 instead of layout 2.
                    if ("1".equals(data.get(mPos).getChildStyle())) {
                        type = 1;
                    } else if ("2".equals(data.get(mPos).getChildStyle())) {
                        type = 2;
                    } else if ("3".equals(data.get(mPos).getChildStyle())) {
                        type = 3;
                    } else if ("4".equals(data.get(mPos).getChildStyle())) {
                        type = 4;
                    } else if ("5".equals(data.get(mPos).getChildStyle())) {
                        type = 5;
                    } else {
                        type = -10;
                    }
                }
            }
        }

        return type;
    }

    /**
     * Looks up the subject's first goods item. The call runs on the io scheduler and its result is
     * delivered on the main thread, and a usable goods id opens the goods page through
     * GoToGoodsWeb.
     */
    public void getSubjectGoods(String id) {
        VpRequestParams params = new Xsbparams();
        params.put("appId", "10000021");
        // Only the first record of the reply is read, so one row of page one is enough.
        params.put("pageSize", "1");
        params.put("pageNumber", "1");
        params.put("subjectId", id);
        DataManager.XsbServ().getSubjectGoods(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<SubjectGoods>(context, true) {
                    @Override
                    public void onNext(SubjectGoods subjectBean) {
                        // A success code with no records, or with an empty first goodsId, ends
                        // here with nothing shown except the log line.
                        if (Contents.SUCESS.equals(subjectBean.getReturnCode())) {

                            if (subjectBean.getRecords() != null && subjectBean.getRecords().size() > 0) {
                                if (subjectBean.getRecords().get(0).getGoodsId() != null && !"".equals(subjectBean.getRecords().get(0).getGoodsId())) {
                                    GoToGoodsWeb(subjectBean.getRecords().get(0).getGoodsId());
                                }
                            }
                        } else {
                            // The concatenation turns even a null message into a String before it
                            // is shown.
                            ToastUtils.show(subjectBean.getMessage() + "");
                        }
                        Log.d("getSubjectGoods", "getSubjectGoods---> ok = " + subjectBean.toString());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Log.d("getSubjectGoods", "getSubjectGoods---> error");
                    }
                });
    }

    private void GoToGoodsWeb(String goodsId) {
        // The goods id is appended to the query as it is, without URL encoding.
        String accestUrl = Contents.H5_URL + "/shm/cloud/store#/business/businessInfo?id=" + goodsId;
        context.startActivity(new Intent(context, WebJsViewActivity.class).putExtra("url", accestUrl));
    }

    /**
     * Receives the record index, after the header and banner offsets have been subtracted, not the
     * raw adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Optional. When it is null, MyViewHolder's whole-row click does nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Header and footer holders wrap the views given to addHeadView and addFooterView. Types 0 to
     * 6 inflate their own layout, and any other type, in practice -10, gets store_item1 while
     * keeping its own view type, so MyViewHolder finds none of the item1 fields for it.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = new MyViewHolder(headView, viewType);
        } else if (viewType == TYPE_FOOT) {
            holder = new MyViewHolder(footView, viewType);
        } else if (viewType == 0) {
            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item0, parent, false), viewType);
        } else if (viewType == 1) {
            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item1, parent, false), viewType);
        } else if (viewType == 2) {
            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item2, parent, false), viewType);
        } else if (viewType == 3) {

            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item3, parent, false), viewType);
        } else if (viewType == 4) {

            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item4, parent, false), viewType);
        } else if (viewType == 5) {

            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item5, parent, false), viewType);
        } else if (viewType == 6) {

            holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_banner, parent, false), viewType);
        } else {
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.store_item1, parent, false), viewType);
        }
        return holder;

    }

    /**
     * Every card branch repeats getItemViewType's index arithmetic and skips binding when the
     * index falls outside the list.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, int position) {
        Log.i("notify", "notify");
        final MyViewHolder holder = (MyViewHolder) mHolder;
        if (getItemViewType(position) == 0) {
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            if (mPos >= 0) {
                if (mPos >= data.size()) {
                } else {
                }
            }
        } else if (getItemViewType(position) == 1) {
            // Layout 1 has a single picture. Tapping it looks up goods for the record's own id,
            // while layouts 2 to 5 use the ids of the child subjects.
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            if (mPos >= 0) {
                if (mPos >= data.size()) {
                } else {
                    final StoreSubjectBean.RecordsBean recordsBean = data.get(mPos);
                    List<StoreSubjectBean.RecordsBean.ChildSubjectListBean> childSubjectList = recordsBean.getChildSubjectList();
                    TextView mTitle[] = new TextView[1];
                    mTitle[0] = holder.item1_title;
                    TextView mContent[] = new TextView[1];
                    mContent[0] = holder.item1_content;
                    ImageView mPic[] = new ImageView[1];
                    mPic[0] = holder.item1_pic;
                    holder.item1_name.setText(recordsBean.getName());
                    // Loads the record cover into the one picture slot. The child subject list is
                    // not used for this layout.
                    GlideUtils.getInstance().loadImgFIT_XY(context, recordsBean.getCover(), mPic[0]);
                    mPic[0].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recordsBean != null) {
                                if (recordsBean.getId() != null && !"".equals(recordsBean.getId())) {
                                    getSubjectGoods(recordsBean.getId());
                                }
                            }
                        }
                    });
                    // Calling toString().trim() makes an icon that is only whitespace count as
                    // missing, and a missing icon is handed to the loader as null.
                    if (recordsBean.getIcon() == null || "".equals(recordsBean.getIcon().toString().trim())) {
                        GlideUtils.getInstance().loadImg(context, null, holder.item1_img);
                    } else
                        GlideUtils.getInstance().loadImg(context, recordsBean.getIcon(), holder.item1_img);
                    // On Android setOnClickListener makes a view clickable again, so in edit mode
                    // setClickable(false) has to come after it to keep the row from reacting.
                    holder.rl_item1.setOnClickListener(new FlowClick(recordsBean));
                    // In edit mode the label text and colour depend on mState. Tapping it sends
                    // mState to ChangeSubject, and on success the label swaps to the opposite
                    // state and the record is removed from the list.
                    if (mState > 0) {
                        holder.rl_item1.setClickable(false);
                        if (mState == 2) {
                            holder.item1_more.setText("上架");
                            holder.item1_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                        } else {
                            holder.item1_more.setText("下架");
                            holder.item1_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                        }
                        holder.item1_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // recordsBean and holder are captured at bind time. If the holder
                                // is rebound before the reply arrives, the callback updates the
                                // label of whatever record the holder shows then, but removeItem
                                // still removes the captured record.
                                ChangeSubject(mState, recordsBean.getId(), new CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        if (mState == 2) {

                                            holder.item1_more.setText("下架");
                                            holder.item1_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                                        } else {
                                            holder.item1_more.setText("上架");
                                            holder.item1_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                                        }

                                        // removeItem looks the record up with indexOf, so the
                                        // right row is removed even if rows shifted after this
                                        // bind.
                                        removeItem(recordsBean);
                                    }
                                });
                            }
                        });
                    } else {
                        //默认
                        holder.rl_item1.setClickable(true);
                        holder.item1_more.setText("MORE");
                    }
                }
            }
        } else if (getItemViewType(position) == 2) {
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            if (mPos >= 0) {
                if (mPos >= data.size()) {
                } else {
                    final StoreSubjectBean.RecordsBean recordsBean = data.get(mPos);
                    List<StoreSubjectBean.RecordsBean.ChildSubjectListBean> childSubjectList = recordsBean.getChildSubjectList();
                    // The three arrays line up by slot, so index i names the title, remarks and
                    // picture of the same child and one loop can fill them.
                    TextView mTitle[] = new TextView[]{holder.item2_title1, holder.item2_title2};
                    TextView mContent[] = new TextView[]{holder.item2_content1, holder.item2_content2};
                    ImageView mPic[] = new ImageView[]{holder.item2_pic1, holder.item2_pic2};
                    holder.item2_name.setText(recordsBean.getName());
                    // Clearing first means a recycled holder shows nothing from its previous
                    // record in the slots this record leaves empty.
                    clearSlots(mPic, mTitle, mContent);
                    if (childSubjectList != null && childSubjectList.size() > 0) {
                        int mSize = mPic.length;
                        if (mPic.length > childSubjectList.size()) {
                            mSize = childSubjectList.size();
                        }
                        // The number of slots filled is the smallest of three values: the slots in
                        // this layout (2), the children in the list, and the numeric childStyle.
                        // childStyle parses without error here because view type 2 is assigned
                        // only when it equals "2". Style "2" with 5 children fills 2 slots. With 1
                        // child, only the first slot is set and the second stays empty.
                        if (mSize > Integer.parseInt(recordsBean.getChildStyle().toString().trim())) {
                            mSize = Integer.parseInt(recordsBean.getChildStyle().toString().trim());
                        }
                        for (int i = 0; i < mSize; i++) {
                            mTitle[i].setText(childSubjectList.get(i).getName());
                            mContent[i].setText(childSubjectList.get(i).getRemarks());
                            GlideUtils.getInstance().loadImgFIT_XY(context, childSubjectList.get(i).getCover(), mPic[i]);

                        }

                        // Listeners go only on filled slots, each carrying its slot index as the
                        // child index. The unfilled slots had their listeners cleared by
                        // clearSlots.
                        for (int i = 0; i < mSize; i++) {
                            mPic[i].setOnClickListener(new ItemChildItemClick(recordsBean, i));
                        }
                    }
                    if (recordsBean.getIcon() == null || "".equals(recordsBean.getIcon().toString().trim())) {
                        GlideUtils.getInstance().loadImg(context, null, holder.item2_img);
                    } else
                        GlideUtils.getInstance().loadImg(context, recordsBean.getIcon(), holder.item2_img);

                    // Same order rule as layout 1: the row listener is set before
                    // setClickable(false) in edit mode.
                    holder.rl_item2.setOnClickListener(new FlowClick(recordsBean));
                    if (mState > 0) {
                        holder.rl_item2.setClickable(false);
                        if (mState == 2) {
                            holder.item2_more.setText("上架");
                            holder.item2_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                        } else {
                            holder.item2_more.setText("下架");
                            holder.item2_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                        }
                        holder.item2_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangeSubject(mState, recordsBean.getId(), new CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        if (mState == 2) {
                                            holder.item2_more.setText("下架");
                                            holder.item2_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                                        } else {
                                            holder.item2_more.setText("上架");
                                            holder.item2_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                                        }
                                        removeItem(recordsBean);
                                    }
                                });
                            }
                        });
                    } else {
                        //默认
                        holder.rl_item2.setClickable(true);
                        holder.item2_more.setText("MORE");
                    }
                }
            }
        } else if (getItemViewType(position) == 3) {
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            if (mPos >= 0) {
                if (mPos >= data.size()) {
                } else {
                    final StoreSubjectBean.RecordsBean recordsBean = data.get(mPos);
                    List<StoreSubjectBean.RecordsBean.ChildSubjectListBean> childSubjectList = recordsBean.getChildSubjectList();
                    // Layout 3 has three picture slots and no text. The same cap applies:
                    // childStyle "3" with 2 children fills 2 slots and leaves the third cleared.
                    ImageView mPic[] = new ImageView[]{holder.item3_pic1, holder.item3_pic2, holder.item3_pic3};
                    holder.item3_name.setText(recordsBean.getName());
                    clearSlots(mPic);
                    if (childSubjectList != null && childSubjectList.size() > 0) {
                        int mSize = mPic.length;
                        if (mPic.length > childSubjectList.size()) {
                            mSize = childSubjectList.size();
                        }
                        // Parsing succeeds here because this branch is only reached when
                        // childStyle equals "3".
                        if (mSize > Integer.parseInt(recordsBean.getChildStyle().toString().trim())) {
                            mSize = Integer.parseInt(recordsBean.getChildStyle().toString().trim());
                        }
                        for (int i = 0; i < mSize; i++) {
                            GlideUtils.getInstance().loadImgFIT_XY(context, childSubjectList.get(i).getCover(), mPic[i]);

                        }
                        for (int i = 0; i < mSize; i++) {
                            mPic[i].setOnClickListener(new ItemChildItemClick(recordsBean, i));
                        }
                    }
                    if (recordsBean.getIcon() == null || "".equals(recordsBean.getIcon().toString().trim())) {
                        GlideUtils.getInstance().loadImg(context, null, holder.item3_img);
                    } else
                        GlideUtils.getInstance().loadImg(context, recordsBean.getIcon(), holder.item3_img);

                    holder.rl_item3.setOnClickListener(new FlowClick(recordsBean));
                    if (mState > 0) {
                        holder.rl_item3.setClickable(false);
                        if (mState == 2) {
                            holder.item3_more.setText("上架");
                            holder.item3_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                        } else {
                            holder.item3_more.setText("下架");
                            holder.item3_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                        }
                        holder.item3_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangeSubject(mState, recordsBean.getId(), new CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        if (mState == 2) {

                                            holder.item3_more.setText("下架");
                                            holder.item3_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                                        } else {
                                            holder.item3_more.setText("上架");
                                            holder.item3_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                                        }
                                        removeItem(recordsBean);
                                    }
                                });
                            }
                        });
                    } else {
                        //默认
                        holder.rl_item3.setClickable(true);
                        holder.item3_more.setText("MORE");
                    }
                }
            }
        } else if (getItemViewType(position) == 4) {
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            if (mPos >= 0) {
                if (mPos >= data.size()) {
                } else {
                    final StoreSubjectBean.RecordsBean recordsBean = data.get(mPos);
                    List<StoreSubjectBean.RecordsBean.ChildSubjectListBean> childSubjectList = recordsBean.getChildSubjectList();
                    // Layout 4 has four slots, each with a title, remarks and picture. The fill
                    // count is capped by 4, the child count and childStyle.
                    TextView mTitle[] = new TextView[]{holder.item4_title1, holder.item4_title2, holder.item4_title3, holder.item4_title4};
                    TextView mContent[] = new TextView[]{holder.item4_content1, holder.item4_content2, holder.item4_content3, holder.item4_content4};
                    ImageView mPic[] = new ImageView[]{holder.item4_pic1, holder.item4_pic2, holder.item4_pic3, holder.item4_pic4};
                    holder.item4_name.setText(recordsBean.getName());
                    clearSlots(mPic, mTitle, mContent);
                    if (childSubjectList != null && childSubjectList.size() > 0) {
                        int mSize = mPic.length;
                        if (mPic.length > childSubjectList.size()) {
                            mSize = childSubjectList.size();
                        }
                        if (mSize > Integer.parseInt(recordsBean.getChildStyle().toString().trim())) {
                            mSize = Integer.parseInt(recordsBean.getChildStyle().toString().trim());
                        }
                        for (int i = 0; i < mSize; i++) {
                            mTitle[i].setText(childSubjectList.get(i).getName());
                            mContent[i].setText(childSubjectList.get(i).getRemarks());
                            GlideUtils.getInstance().loadImgFIT_XY(context, childSubjectList.get(i).getCover(), mPic[i]);

                        }
                        for (int i = 0; i < mSize; i++) {
                            mPic[i].setOnClickListener(new ItemChildItemClick(recordsBean, i));
                        }
                    }
                    if (recordsBean.getIcon() == null || "".equals(recordsBean.getIcon().toString().trim())) {
                        GlideUtils.getInstance().loadImg(context, null, holder.item4_img);
                    } else
                        GlideUtils.getInstance().loadImg(context, recordsBean.getIcon(), holder.item4_img);
                    holder.rl_item4.setOnClickListener(new FlowClick(recordsBean));
                    if (mState > 0) {
                        holder.rl_item4.setClickable(false);
                        if (mState == 2) {
                            holder.item4_more.setText("上架");
                            holder.item4_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                        } else {
                            holder.item4_more.setText("下架");
                            holder.item4_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                        }
                        holder.item4_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangeSubject(mState, recordsBean.getId(), new CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        if (mState == 2) {
                                            holder.item4_more.setText("下架");
                                            holder.item4_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                                        } else {
                                            holder.item4_more.setText("上架");
                                            holder.item4_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                                        }
                                        removeItem(recordsBean);
                                    }
                                });
                            }
                        });
                    } else {
                        //默认
                        holder.rl_item4.setClickable(true);
                        holder.item4_more.setText("MORE");
                    }
                }
            }
        } else if (getItemViewType(position) == 5) {
            int mPos = position;
            if (headViewSize == 1) {
                if (isBanner)
                    mPos = position - 2;
                else
                    mPos = position - 1;
            } else {
                if (isBanner) {
                    mPos = position - 1;
                }
            }
            if (mPos >= 0) {
                if (mPos >= data.size()) {
                } else {
                    final StoreSubjectBean.RecordsBean recordsBean = data.get(mPos);
                    List<StoreSubjectBean.RecordsBean.ChildSubjectListBean> childSubjectList = recordsBean.getChildSubjectList();

                    // Layout 5 has five picture-only slots. Style "5" with 7 children fills 5
                    // slots, and with 3 children it fills 3.
                    ImageView mPic[] = new ImageView[]{holder.item5_pic1, holder.item5_pic2, holder.item5_pic3, holder.item5_pic4, holder.item5_pic5};
                    holder.item5_name.setText(recordsBean.getName());
                    clearSlots(mPic);
                    if (childSubjectList != null && childSubjectList.size() > 0) {
                        int mSize = mPic.length;
                        if (mPic.length > childSubjectList.size()) {
                            mSize = childSubjectList.size();
                        }
                        if (mSize > Integer.parseInt(recordsBean.getChildStyle().toString().trim())) {
                            mSize = Integer.parseInt(recordsBean.getChildStyle().toString().trim());
                        }
                        for (int i = 0; i < mSize; i++) {
                            GlideUtils.getInstance().loadImgFIT_XY(context, childSubjectList.get(i).getCover(), mPic[i]);
                        }

                        for (int i = 0; i < mSize; i++) {
                            mPic[i].setOnClickListener(new ItemChildItemClick(recordsBean, i));
                        }
                    }
                    if (recordsBean.getIcon() == null || "".equals(recordsBean.getIcon().toString().trim())) {
                        GlideUtils.getInstance().loadImg(context, null, holder.item5_img);
                    } else
                        GlideUtils.getInstance().loadImg(context, recordsBean.getIcon(), holder.item5_img);

                    holder.rl_item5.setOnClickListener(new FlowClick(recordsBean));
                    if (mState > 0) {
                        holder.rl_item5.setClickable(false);
                        if (mState == 2) {

                            holder.item5_more.setText("上架");
                            holder.item5_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                        } else {
                            holder.item5_more.setText("下架");
                            holder.item5_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                        }
                        holder.item5_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangeSubject(mState, recordsBean.getId(), new CallBackListener() {
                                    @Override
                                    public void callBack() {
                                        if (mState == 2) {
                                            holder.item5_more.setText("下架");
                                            holder.item5_more.setTextColor(context.getResources().getColor(R.color.color_border_red));
                                        } else {
                                            holder.item5_more.setText("上架");
                                            holder.item5_more.setTextColor(context.getResources().getColor(R.color.color_blue));
                                        }
                                        removeItem(recordsBean);
                                    }
                                });
                            }
                        });
                    } else {
                        //默认
                        holder.rl_item5.setClickable(true);
                        holder.item5_more.setText("MORE");
                    }
                }
            }
        } else if (getItemViewType(position) == 6) {
            // The four shortcut tiles are wired whether or not there are banner images. Only the
            // pager area banner_re is hidden when the list is null or empty.
            setBannerFlow(holder);
            try {
                // An IllegalStateException from building the pager is caught and printed, so the
                // rest of the list still binds.
                if (banner == null || banner.size() == 0) {
                    holder.banner_re.setVisibility(View.GONE);
                } else {
                    holder.banner_re.setVisibility(View.VISIBLE);

                    setBannerVP(holder, banner);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties a row's child slots before a bind fills them, so that the slots a record leaves
     * unfilled show no image, text or click of the record the recycled row showed before.
     */
    private void clearSlots(ImageView[] pics, TextView[]... texts) {
        for (ImageView pic : pics) {
            GlideUtils.getInstance().loadImg(context, null, pic);
            pic.setOnClickListener(null);
        }
        for (TextView[] row : texts) {
            for (TextView text : row) {
                text.setText("");
            }
        }
    }

    /**
     * Drops the record after a successful shelf change, wherever its row is by then.
     */
    private void removeItem(StoreSubjectBean.RecordsBean recordsBean) {
        // indexOf matches with equals, so this finds the record wherever it sits now. If it is
        // already gone, nothing is notified.
        int index = data.indexOf(recordsBean);
        if (index >= 0) {
            data.remove(index);
            // The position adds the header and banner offsets to the list index, the same way
            // addData does.
            notifyItemRemoved(headViewSize + (isBanner ? 1 : 0) + index);
            // The full refresh after the removal notice rebinds every row, so each holder's
            // captured record and click listeners match the shortened list.
            notifyDataSetChanged();
        }

        // reFreshView is called without a null check, so an adapter in edit mode needs a non-null
        // ReFreshView once its list can empty.
        if (data == null || data.size() <= 0) {
            reFreshView.reFresh();
        }
    }

    private void setBannerFlow(MyViewHolder holder) {

        // These listeners have no record, so FlowClick skips the name matching and only its four
        // tile-id cases apply.
        holder.item0_one.setOnClickListener(new FlowClick(null));
        holder.item0_two.setOnClickListener(new FlowClick(null));
        holder.item0_three.setOnClickListener(new FlowClick(null));
        holder.item0_four.setOnClickListener(new FlowClick(null));
    }

    /**
     * Sends the shelf change for one subject. On a success code the callback runs and an event is
     * posted; a failure code shows the server message, and a transport error shows a fixed toast.
     */
    public void ChangeSubject(int shelves, String subjectId, final CallBackListener listener) {
        VpRequestParams params = new Xsbparams();
        params.put("appId", "10000021");
        // The flag is flipped from the state passed in: shelves 1 sends 2, and any other value, 2
        // included, sends 1.
        params.put("isShelves", shelves == 1 ? 2 : 1);
        params.put("subjectId", subjectId);

        // Hawk returns null when nothing is stored under "logindata", and then a fixed fallback
        // user id is sent.
        LoginBean.DataInfoBean userInfo = Hawk.get("logindata");
        if (userInfo != null) {
            params.put("userId", userInfo.getId());
        } else {
            params.put("userId", "987347383479615488");
        }
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callback may touch views directly.
        DataManager.XsbServ().changeStoreSubject(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<StoreSubjectBean>(context, true) {
                    @Override
                    public void onNext(StoreSubjectBean subjectBean) {
                        // The callback runs before the event is posted, so the label change and
                        // the row removal happen first.
                        if (Contents.SUCESS.equals(subjectBean.getReturnCode())) {
                            listener.callBack();
                            // Subscribers of the default EventBus receive an "updataFirst" message
                            // after each successful change.
                            EventBus.getDefault().post(new MessageEvent("updataFirst"));
                        } else {
                            ToastUtil.showToast(context, subjectBean.getMessage() + "", Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens a web page in WebJsViewActivity chosen by the clicked view's id. The four tile ids use
     * fixed URLs, and the card rows build a URL from the record name.
     */
    private class FlowClick implements View.OnClickListener {
        private StoreSubjectBean.RecordsBean recordsBean;
        private Context mContext;

        public FlowClick(StoreSubjectBean.RecordsBean recordsBean) {
            this.recordsBean = recordsBean;
            // Captures the adapter's context when the listener is created.
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            String mType = "";
            String isFrom = "";
            String packageType = "";
            // The four name checks run in order and the first match wins, so a name containing two
            // of the substrings takes the earlier one. With no match, packageType and isFrom stay
            // empty and the card URL ends with "type=&from=".
            if (recordsBean != null) {
                if (recordsBean.getName().contains("在线选号")) {
                    packageType = "35";
                    isFrom = "35";
                } else if (recordsBean.getName().contains("宽带")) {
                    packageType = "4";
                    isFrom = "4";
                } else if (recordsBean.getName().contains("套餐")) {
                    packageType = "15";
                    isFrom = "2";
                } else if (recordsBean.getName().contains("流量")) {
                    packageType = "15";
                    isFrom = "3";
                }
            }
            // Views with other ids do nothing. The tile cases never read recordsBean, which is why
            // setBannerFlow can pass null.
            switch (v.getId()) {
                case R.id.item0_one:
                    String accestUrl;
                    accestUrl = Contents.H5_URL + "/shm/cloud/store#/chooseNumber/chooseTel?packageType=35&from=35";
                    context.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", accestUrl));
                    break;
                case R.id.item0_two:
                    accestUrl = Contents.H5_URL + "/shm/cloud/store#/business/businessHandle?type=15&from=3";
                    context.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", accestUrl));
                    break;
                case R.id.item0_three:
                    accestUrl = Contents.H5_URL + "/shm/cloud/store#/broadband/broadbandYuYue?packageType=4&from=4";
                    context.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", accestUrl));
                    break;
                case R.id.item0_four:
                    accestUrl = Contents.H5_URL + "/shm/cloud/store#/business/businessHandle?type=15&from=2";
                    context.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", accestUrl));
                    break;
                // The card cases call recordsBean.getName(), so they depend on the listener having
                // been built with a record, as every rl_item listener is.
                case R.id.rl_itme1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                case R.id.rl_item4:
                case R.id.rl_item5:
                    // The first two name matches use the packageType key and the rest use the type
                    // key. For example, a name that only matches the third check gives packageType
                    // 15, isFrom 2 and the query "type=15&from=2".
                    if (recordsBean.getName().contains("在线选号")) {
                        mType = "packageType=";
                    } else if (recordsBean.getName().contains("宽带")) {
                        mType = "packageType=";
                    } else {
                        mType = "type=";
                    }
                    accestUrl = Contents.H5_URL + "/shm/cloud/store#/business/businessHandle?" + mType + packageType + "&from=" + isFrom;
                    mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", accestUrl));
                    break;
            }
        }
    }

    /**
     * Opens goods for one child subject. pos is the slot index from the bind loop, which was below
     * the child count at that time.
     */
    private class ItemChildItemClick implements View.OnClickListener {
        private StoreSubjectBean.RecordsBean recordsBean;
        private int pos;

        public ItemChildItemClick(StoreSubjectBean.RecordsBean recordsBean, int pos) {
            this.recordsBean = recordsBean;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Reads the record's child list when clicked, so it uses whatever list the record
            // holds then.
            if (recordsBean != null) {
                if (recordsBean.getChildSubjectList().size() > 0) {
                    List<StoreSubjectBean.RecordsBean.ChildSubjectListBean> childSubjectList = recordsBean.getChildSubjectList();
                    if (childSubjectList != null && childSubjectList.size() > 0) {
                        // A child with a null or empty id does nothing when tapped.
                        if (childSubjectList.get(pos).getId() != null && !"".equals(childSubjectList.get(pos).getId())) {
                            getSubjectGoods(childSubjectList.get(pos).getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * One holder type serves every view type. The constructor looks up only the fields of its own
     * type and leaves the rest null, so bind code may touch only the fields of the row's type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        ImageView xiantiao1, xiantiao;
        LinearLayout item0_one, item0_two, item0_three, item0_four, item0_bg;
        RelativeLayout rl_item1, rl_item2, rl_item3, rl_item4, rl_item5;
        TextView item1_name, item1_more, item1_title, item1_content;
        ImageView item1_img, item1_pic;
        LinearLayout item1_bg;

        ImageView item2_img, item2_pic1, item2_pic2;
        TextView item2_name, item2_more, item2_title1, item2_title2, item2_content1, item2_content2;
        LinearLayout item2_bg, item2_l2;

        ImageView item3_img, item3_pic1, item3_pic2, item3_pic3;
        TextView item3_name, item3_more;
        LinearLayout item3_bg;

        ImageView item4_img, item4_pic1, item4_pic2, item4_pic3, item4_pic4;
        TextView item4_name, item4_more, item4_title1, item4_title2, item4_title3, item4_title4, item4_content1, item4_content2, item4_content3, item4_content4;
        LinearLayout item4_bg;

        ImageView item5_img, item5_pic1, item5_pic2, item5_pic3, item5_pic4, item5_pic5;
        TextView item5_name, item5_more;
        LinearLayout item5_bg;

        /*Banner*/
        ViewPager vp;
        LinearLayout ll_points;
        LinearLayout item_banner;
        View view_line;
        RelativeLayout banner_re;
        View view_vertical;
        View convertView;

        public MyViewHolder(View view, int viewType1) {
            super(view);
            convertView = view;
            // Card rows (types 1 to 5 and -10) get a whole-row click. Header and footer get a
            // white background, and the banner and type 0 rows get neither.
            if (viewType1 != TYPE_HEADER && viewType1 != TYPE_FOOT) {
                if (viewType1 != 6 && viewType1 != 0) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens, so a row that moved
                            // after binding reports its current place. With a header and a banner,
                            // adapter position 4 becomes record 2.
                            int position = MyViewHolder.this.getAdapterPosition();
                            if (headViewSize == 1) {
                                if (isBanner) {
                                    position = position - 2;
                                } else {
                                    position = position - 1;
                                }
                            } else {
                                if (isBanner) {
                                    position = position - 1;
                                }
                            }
                            // The view's animation is cleared before the listener runs.
                            if (listener != null) {
                                convertView.clearAnimation();
                                listener.onItemClick(v, position);
                            }
                        }
                    });
                }
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            if (viewType1 == 0) {
                item0_one = (LinearLayout) view.findViewById(R.id.item0_one);
                item0_two = (LinearLayout) view.findViewById(R.id.item0_two);
                item0_three = (LinearLayout) view.findViewById(R.id.item0_three);
                item0_four = (LinearLayout) view.findViewById(R.id.item0_four);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                item0_bg = (LinearLayout) view.findViewById(R.id.item0_bg);
            } else if (viewType1 == 1) {
                item1_name = (TextView) view.findViewById(R.id.item1_name);
                item1_more = (TextView) view.findViewById(R.id.item1_more);
                item1_title = (TextView) view.findViewById(R.id.item1_title);
                item1_content = (TextView) view.findViewById(R.id.item1_content);
                item1_pic = (ImageView) view.findViewById(R.id.item1_pic);
                item1_img = (ImageView) view.findViewById(R.id.item1_img);
                item1_bg = (LinearLayout) view.findViewById(R.id.item1_bg);
                rl_item1 = (RelativeLayout) view.findViewById(R.id.rl_itme1);
                // mState is read once when the holder is created. It does not change after the
                // constructor, so the arrow's visibility stays correct for recycled holders.
                if (mState > 0) {
                    view.findViewById(R.id.item1_more_img).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.item1_more_img).setVisibility(View.VISIBLE);
                }
            } else if (viewType1 == 2) {
                item2_img = (ImageView) view.findViewById(R.id.item2_img);
                item2_pic1 = (ImageView) view.findViewById(R.id.item2_pic1);
                item2_pic2 = (ImageView) view.findViewById(R.id.item2_pic2);
                item2_name = (TextView) view.findViewById(R.id.item2_name);
                item2_more = (TextView) view.findViewById(R.id.item2_more);
                item2_bg = (LinearLayout) view.findViewById(R.id.item2_bg);
                item2_title1 = (TextView) view.findViewById(R.id.item2_title1);
                item2_title2 = (TextView) view.findViewById(R.id.item2_title2);
                item2_content1 = (TextView) view.findViewById(R.id.item2_content1);
                item2_content2 = (TextView) view.findViewById(R.id.item2_content2);
                rl_item2 = (RelativeLayout) view.findViewById(R.id.rl_item2);
                item2_l2 = (LinearLayout) view.findViewById(R.id.item2_l2);
                if (mState > 0) {
                    view.findViewById(R.id.item2_more_img).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.item2_more_img).setVisibility(View.VISIBLE);
                }
            } else if (viewType1 == 3) {
                item3_img = (ImageView) view.findViewById(R.id.item3_img);
                item3_pic1 = (ImageView) view.findViewById(R.id.item3_pic1);
                item3_pic2 = (ImageView) view.findViewById(R.id.item3_pic2);
                item3_pic3 = (ImageView) view.findViewById(R.id.item3_pic3);
                item3_name = (TextView) view.findViewById(R.id.item3_name);
                item3_more = (TextView) view.findViewById(R.id.item3_more);
                item3_bg = (LinearLayout) view.findViewById(R.id.item3_bg);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                rl_item3 = (RelativeLayout) view.findViewById(R.id.rl_item3);
                if (mState > 0) {
                    view.findViewById(R.id.item3_more_img).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.item3_more_img).setVisibility(View.VISIBLE);
                }
            } else if (viewType1 == 4) {
                item4_img = (ImageView) view.findViewById(R.id.item4_img);
                item4_pic1 = (ImageView) view.findViewById(R.id.item4_pic1);
                item4_pic2 = (ImageView) view.findViewById(R.id.item4_pic2);
                item4_pic3 = (ImageView) view.findViewById(R.id.item4_pic3);
                item4_pic4 = (ImageView) view.findViewById(R.id.item4_pic4);
                item4_name = (TextView) view.findViewById(R.id.item4_name);
                item4_more = (TextView) view.findViewById(R.id.item4_more);
                item4_title1 = (TextView) view.findViewById(R.id.item4_title1);
                item4_title2 = (TextView) view.findViewById(R.id.item4_title2);
                item4_title3 = (TextView) view.findViewById(R.id.item4_title3);
                item4_title4 = (TextView) view.findViewById(R.id.item4_title4);
                item4_content1 = (TextView) view.findViewById(R.id.item4_content1);
                item4_content2 = (TextView) view.findViewById(R.id.item4_content2);
                item4_content3 = (TextView) view.findViewById(R.id.item4_content3);
                item4_content4 = (TextView) view.findViewById(R.id.item4_content4);
                item4_bg = (LinearLayout) view.findViewById(R.id.item4_bg);
                rl_item4 = (RelativeLayout) view.findViewById(R.id.rl_item4);
                if (mState > 0) {
                    view.findViewById(R.id.item4_more_img).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.item4_more_img).setVisibility(View.VISIBLE);
                }
            } else if (viewType1 == 5) {
                item5_img = (ImageView) view.findViewById(R.id.item5_img);
                item5_pic1 = (ImageView) view.findViewById(R.id.item5_pic1);
                item5_pic2 = (ImageView) view.findViewById(R.id.item5_pic2);
                item5_pic3 = (ImageView) view.findViewById(R.id.item5_pic3);
                item5_pic4 = (ImageView) view.findViewById(R.id.item5_pic4);
                item5_pic5 = (ImageView) view.findViewById(R.id.item5_pic5);
                item5_name = (TextView) view.findViewById(R.id.item5_name);
                item5_more = (TextView) view.findViewById(R.id.item5_more);
                item5_bg = (LinearLayout) view.findViewById(R.id.item5_bg);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                rl_item5 = (RelativeLayout) view.findViewById(R.id.rl_item5);
                if (mState > 0) {
                    view.findViewById(R.id.item5_more_img).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.item5_more_img).setVisibility(View.VISIBLE);
                }
            } else if (viewType1 == 6) {
                // The banner layout holds the pager, the dot row and the four shortcut tiles, so
                // this one holder serves both setBannerFlow and setBannerVP.
                vp = (ViewPager) view.findViewById(R.id.banner);
                ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                //item0
                item0_one = (LinearLayout) view.findViewById(R.id.item0_one);
                item0_two = (LinearLayout) view.findViewById(R.id.item0_two);
                item0_three = (LinearLayout) view.findViewById(R.id.item0_three);
                item0_four = (LinearLayout) view.findViewById(R.id.item0_four);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                item0_bg = (LinearLayout) view.findViewById(R.id.item0_bg);
                item_banner = (LinearLayout) view.findViewById(R.id.item_banner);
                banner_re = (RelativeLayout) view.findViewById(R.id.banner_re);
            }
        }
    }

    /**
     * ChangeSubject calls it only after a success return code.
     */
    private interface CallBackListener {
        public void callBack();
    }

    private void setBannerVP(MyViewHolder holder, List<Banner.RecordsBean> dataBanner) {
        // datas is replaced on every bind, so the modulus in onPageSelected follows the latest
        // banner count.
        datas = new ArrayList<ImageView>();
        for (int i = 0; i < dataBanner.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.getInstance().loadImgFIT_XY(context, dataBanner.get(i).getAdvertImage(), iv);
            datas.add(iv);
            // Dots are 4dp wide and sit 6dp apart, with no gap before the first. onPageSelected
            // grows the selected dot to 6dp.
            int dotSize = DimenTool.dip2px(context
                    .getApplicationContext(), 4);
            int dotGap = DimenTool.dip2px(context
                    .getApplicationContext(), 6);
            ImageView view = new ImageView(context);
            view.setBackgroundResource(R.drawable.shape_round_wel_off);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i != 0) {

                params.leftMargin = dotGap;
            }
            view.setLayoutParams(params);
            // A dot is added only while the row holds fewer dots than there are images, so binding
            // the same holder again does not add a second set; dots left from more images go.
            if (holder.ll_points.getChildCount() > (dataBanner.size() - 1)) {
                holder.ll_points.removeViews(dataBanner.size(), holder.ll_points.getChildCount() - dataBanner.size());
            } else {
                holder.ll_points.addView(view);
            }
            // Dot 0 is marked as selected on each pass. The onPageSelected(0) call below then sets
            // its size and resets the previous dot.
            holder.ll_points.getChildAt(0).setBackgroundResource(R.drawable.shape_round_wel_on);
        }

        // Auto-advance needs at least two images. myHandler is created only once per adapter,
        // tied to the ViewPager of the first holder that reaches this point.
        if (datas.size() > 1 && myHandler == null) {
            myHandler = new MyHandler(this, holder.vp);
        }

        // The pending advance is cancelled before autoCurrIndex is reset, so it cannot step from
        // the old index into the new pager.
        removeRunnable();
        if (datas.size() > 1) {
            // The start index is the largest multiple of the image count at or below
            // Integer.MAX_VALUE / 2, leaving room to swipe both ways and landing on image 0. With
            // 3 images, 1073741823 % 3 is 0, so the index is 1073741823; with 2 images it is
            // 1073741822.
            autoCurrIndex = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % datas.size();
        }
        // With two images the pages on both sides of the shown one would share one ImageView, so
        // the pager gets a second view of each image.
        ArrayList<ImageView> pages = new ArrayList<ImageView>(datas);
        if (datas.size() == 2) {
            for (Banner.RecordsBean record : dataBanner) {
                ImageView iv = new ImageView(context);
                GlideUtils.getInstance().loadImgFIT_XY(context, record.getAdvertImage(), iv);
                pages.add(iv);
            }
        }
        // The pager gets the possibly doubled page list, but dataBanner as well, so its page count
        // and click targets follow the record count.
        holder.vp.setAdapter(new ImageAdapter(this, pages, null, dataBanner));

        // The listener is attached before the manual onPageSelected(0) call, so the dots,
        // prePosition and the 4-second timer start from the first image.
        OnPChange onPChange = new OnPChange(holder, null, dataBanner);
        holder.vp.setOnPageChangeListener(onPChange);
        onPChange.onPageSelected(0);
        // Jumping to the middle page, whose index modulo the image count is 0, keeps the first
        // image and its dot selected while leaving room to scroll backwards.
        if (datas.size() > 1) {
            holder.vp.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % datas.size());
        }

    }

    /**
     * Static, and it holds the StoreAdapter only through a WeakReference, so the pager does not
     * keep the list adapter alive.
     */
    private static class ImageAdapter extends PagerAdapter {
        private ArrayList<ImageView> viewlist;
        List<Banner.RecordsBean> dataBanner;
        private WeakReference<StoreAdapter> weak;
        private BannerBean.BannerList lastItem;
        private List<BannerBean.BannerList> data;

        public ImageAdapter(StoreAdapter recy, ArrayList<ImageView> viewlist, List<BannerBean.BannerList> data) {
            this.viewlist = viewlist;

            this.data = data;
            weak = new WeakReference<StoreAdapter>(recy);
        }

        public ImageAdapter(StoreAdapter storeAdapter, ArrayList<ImageView> datas, Object o, List<Banner.RecordsBean> dataBanner) {
            this.viewlist = datas;
            this.dataBanner = dataBanner;
            weak = new WeakReference<StoreAdapter>(storeAdapter);
        }

        @Override
        public int getCount() {

            // With two or more records the page count is Integer.MAX_VALUE and pages repeat by
            // modulus. With 0 or 1 record the pager has exactly that many pages and does not loop.
            return dataBanner.size() > 1 ? Integer.MAX_VALUE : dataBanner.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Views are not removed here. instantiateItem detaches a view from any earlier parent
         * before adding it again, which lets a few ImageViews be reused across endless page
         * indexes.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final StoreAdapter recy = weak.get();
            // Maps the page index onto the page list. The check for a negative index keeps the
            // result between 0 and the list size minus one.
            int i = position % viewlist.size();
            if (i < 0) {
                i += viewlist.size();
            }
            final ImageView view = viewlist.get(i);
            // finalPosition indexes dataBanner. With 2 records and 4 pages, position 1073741825
            // gives i = 1 and finalPosition = 1.
            final int finalPosition = i % dataBanner.size();
            if (recy != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finalPosition indexes dataBanner. This works because setBannerVP
                        // builds viewlist from dataBanner in order, once or (for two images)
                        // twice over.
                        if (dataBanner != null && dataBanner.get(finalPosition).getUrlAddr() != null && !"".equals(dataBanner.get(finalPosition).getUrlAddr())) {
                            recy.context.startActivity(new Intent(recy.context, WebJsViewActivity.class).putExtra("url", dataBanner.get(finalPosition).getUrlAddr() + "?").putExtra("urlAddr", dataBanner.get(finalPosition).getUrlAddr()));
                        }

                    }
                });
                // An Android view can have only one parent, so a view still attached elsewhere is
                // removed first. Adding it while attached would throw IllegalStateException.
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);

                return view;
            } else
                return view;

        }
    }

    /**
     * Updates the dot row of the holder it was made for and reschedules the auto-advance on every
     * page selection.
     */
    private class OnPChange implements ViewPager.OnPageChangeListener {
        private MyViewHolder holder;
        private BannerBean bannerBean;
        List<Banner.RecordsBean> dataBanner;

        public OnPChange(MyViewHolder holder, BannerBean bannerBean) {
            this.holder = holder;
            this.bannerBean = bannerBean;
        }

        public OnPChange(MyViewHolder holder, Object o, List<Banner.RecordsBean> dataBanner) {
            this.holder = holder;
            this.dataBanner = dataBanner;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Every selection, whether from a swipe, MyRunnable or setCurrentItem, restarts the
         * 4-second wait. MyRunnable.run never reposts itself, so this repost is what keeps the
         * auto-advance going.
         */
        @Override
        public void onPageSelected(int position) {
            autoCurrIndex = position;
            if (myHandler != null) {
                removeRunnable();
                // The runnable is pointed at this holder's pager each time, so after a rebind it
                // advances the pager that was selected most recently.
                mRunnable.setViewPager(holder.vp);
                myHandler.postDelayed(mRunnable, 4000);
            }

            // Dot index of the new page. With 3 images, page 1073741825 gives 1073741825 % 3 = 2,
            // so the third dot.
            int curP = position % datas.size();
            if (w == 0)
                w = DimenTool.dip2px(context
                        .getApplicationContext(), 6);
            ViewGroup.LayoutParams lp = holder.ll_points.getChildAt(curP).getLayoutParams();
            lp.width = w;
            lp.height = w;
            try {
                int w2 = DimenTool.dip2px(context
                        .getApplicationContext(), 4);
                // The previous dot shrinks to 4dp and the current one grows to 6dp.
                ViewGroup.LayoutParams lp2 = holder.ll_points.getChildAt(prePosition).getLayoutParams();
                lp2.width = w2;
                lp2.height = w2;
                // When both indexes match, lp and lp2 are the same params object and were just
                // shrunk, so the size is set back to 6dp. The first call, onPageSelected(0) with
                // prePosition 0, takes this path.
                if (curP == prePosition) {
                    lp = holder.ll_points.getChildAt(curP).getLayoutParams();
                    lp.width = w;
                    lp.height = w;
                }
                holder.ll_points.getChildAt(prePosition).setLayoutParams(lp2);
                holder.ll_points.getChildAt(curP).setLayoutParams(lp);
                holder.ll_points.getChildAt(curP).setBackgroundResource(R.drawable.shape_round_wel_on);
                holder.ll_points.getChildAt(prePosition).setBackgroundResource(R.drawable.shape_round_wel_off);
                // setBannerVP always marks dot 0 as selected, so it is turned off explicitly
                // whenever another dot is the current one.
                if (position % datas.size() != 0)
                    holder.ll_points.getChildAt(0).setBackgroundResource(R.drawable.shape_round_wel_off);
                holder.ll_points.getChildAt(curP).setBackgroundResource(R.drawable.shape_round_wel_on);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Updated even when the try block failed, so the next call shrinks this dot.
            prePosition = position % datas.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only dragging acts. After it, onPageSelected still queues advances, but they find
            // isStop set and do nothing until startBanner or onresumeBanner clears it.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // dragging stops the auto scroll
                    stopRunnable();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }

    /**
     * Sets the flags only and leaves any queued post in place, which then runs without moving the
     * pager.
     */
    public void stopRunnable() {
        isStop = true;
        isRunning = false;
    }

    /**
     * Does nothing until setBannerVP has created myHandler.
     */
    public void removeRunnable() {
        if (myHandler != null) {
            myHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Holds the pager it was created with for the adapter's whole life. Runnables posted to it are
     * run by Handler's own dispatch and never reach handleMessage.
     */
    private static class MyHandler extends Handler {
        private WeakReference<StoreAdapter> weakReference;
        private StoreAdapter adapter;
        public ViewPager vp;

        public MyHandler(StoreAdapter adapter, ViewPager vp) {
            weakReference = new WeakReference<StoreAdapter>(adapter);
            this.adapter = adapter;
            this.vp = vp;
        }

        @Override
        public void handleMessage(Message msg) {
            StoreAdapter c = weakReference.get();
            if (c != null) {
                // The pager adapter is refreshed before any page change is applied.
                vp.getAdapter().notifyDataSetChanged();
                switch (msg.what) {
                    case UPTATE_VIEWPAGER:
                        if (msg.arg1 != 0) {
                            vp.getChildCount();
                        } else {
                            vp.setCurrentItem(msg.arg1, false);
                        }
                        break;

                    // A non-zero arg1 scrolls to that page with animation, and zero jumps to page
                    // 0 without animation.
                    case UPTATE_VIEWPAGER2:
                        if (msg.arg1 != 0) {
                            vp.setCurrentItem(msg.arg1);
                        } else {
                            vp.setCurrentItem(msg.arg1, false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Inner class, so it reads and writes the adapter's isStop and autoCurrIndex directly.
     */
    public class MyRunnable implements Runnable {
        ViewPager viewPager = null;

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;

        }

        @Override
        public void run() {
            //自动切换 每次+1
            if (isStop) {
                //如果没有显示则不自动切换
            } else {
                // viewPager stays null until onPageSelected runs with a handler present, and until
                // then a run does nothing.
                if (viewPager != null) {
                    autoCurrIndex = autoCurrIndex + 1;
                    // The animated move fires onPageSelected, which stores the new index and
                    // queues the next run 4 seconds later.
                    viewPager.setCurrentItem(autoCurrIndex);
                }
            }
        }
    }
}
