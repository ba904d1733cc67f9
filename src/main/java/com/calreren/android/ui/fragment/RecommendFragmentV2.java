/*
 * Home feed fragment that fills one RecyclerView with sections fetched over the network for the
 * shown tab. A three-second spinner ends in requestRecommend, which fires the ad, MeiPai and ZuJi
 * requests, plus YoXiu when indexActivte is not 0. Each answer is cached under its tab index, and
 * initData rebuilds the list from that cache. A location fix or a city returned by
 * LocationActivity sets result_city, which later MeiPai and ZuJi requests send. Scroll tracking
 * decides whether the first row is on screen, and lifecycle and visibility callbacks reach the
 * adapter only while it is.
 */
package com.calreren.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.calreren.android.R;
import com.calreren.android.adapter.IndexRecommendRecyclerViewAdapter;
import com.calreren.android.bean.AddressModel;
import com.calreren.android.bean.IndexRecommendAdBean;
import com.calreren.android.bean.IndexRecommendDataBean;
import com.calreren.android.bean.IndexRecommendMeiPaiModel;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.IndexRecommendYoXiuModel;
import com.calreren.android.bean.IndexRecommendZuJiModel;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.LocationActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GdLocationUtil;
import com.calreren.android.utils.PreferenceUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.IndexBottomDialog;
import com.calreren.android.view.YoyogoTopBarView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Home feed with two tabs chosen by indexActivte: 0 from onRecommendClick, 1 from
 * onAttentionClick. Each tab's sections are cached in SparseArrays under that index, and the list
 * is rebuilt whenever a section of the shown tab arrives.
 */
public class RecommendFragmentV2 extends BaseFragment implements EasyPermissions.PermissionCallbacks {

  private RecyclerView recyclerView;
  /**
   * Replaced by every initData call for the shown tab and null until the first one, which is why
   * each forward to it checks for null.
   */
  private IndexRecommendRecyclerViewAdapter indexRecommendRecyclerViewAdapter;

  private View view;
  private YoyogoTopBarView yoyogoTopBarView;
  private ImageView yoji_fabu;

  private SwipeRefreshLayout swipeRefreshLayout;
  private IndexBottomDialog indexBottomDialog;

  SparseArray<IndexRecommendAdBean> mRecommendAdArray = new SparseArray<>();
  SparseArray<IndexRecommendMeiPaiModel> mRecommendMeiPaiArray = new SparseArray<>();
  SparseArray<IndexRecommendZuJiModel> mRecommendZuJiArray = new SparseArray<>();
  SparseArray<IndexRecommendYoXiuModel> mRecommendYoXiuArray = new SparseArray<>();
  int indexActivte = 0;
  private IndexRecommendAdBean mRecommendAdBean;
  private IndexRecommendMeiPaiModel mRecommendMeiPaiModel;
  private IndexRecommendZuJiModel mRecommendZuJiModel;
  /**
   * True after each rebuild and after an idle scroll that ends within the first row's height; only
   * while it is true do the lifecycle and visibility hooks reach the adapter.
   */
  private boolean isShowViewPager;
  /**
   * Running sum of the dy values from onScrolled: how far the list has moved down since tracking
   * began, negative moves included.
   */
  private int tempY;
  /**
   * Height of the first child, taken on the first onScrolled call; 0 means it has not been taken
   * yet.
   */
  private int measuredHeight;
  /** Every pending request, so onDestroy can cancel them all. */
  private final CompositeDisposable disposables = new CompositeDisposable();
  /** The continuous location this fragment started; onDestroy stops it. */
  private AMapLocationClient locationClient;
  private int pageIndex = 0;
  /**
   * Null until a location fix or a LocationActivity result arrives; the MeiPai and ZuJi requests
   * pass it on as it is.
   */
  private String result_city;

  AddressModel addressModel = new AddressModel();
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_index_fragment_v2, null);
    swipeRefreshLayout = view.findViewById(R.id.gank_swipe_refresh_layout);
    // Posted so the spinner is switched on once the layout is attached. The first load only starts
    // after three seconds, when the spinner is switched off.
    swipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.postDelayed(() -> {
          swipeRefreshLayout.setRefreshing(false);
          // indexActivte is read when the delayed code runs, so a tab chosen during the three
          // seconds is the one that gets loaded.
          requestRecommend(indexActivte);
        }, 3000);
      }
    });
    initView();
    return view;
  }

  private void initView() {
    yoyogoTopBarView = view.findViewById(R.id.topBar);
    yoyogoTopBarView.setYoyotopBarClickCallback(new YoyogoTopBarView.YoyotopBarClickCallback() {
      @Override
      public void onSearchClick() {
        ActivityUtils.goSearchActivity(getActivity(), null);
      }

      @Override
      public void onLocationClick() {
        startActivityForResult(new Intent(getActivity(), LocationActivity.class), 1);
      }

      @Override
      public void onRecommendClick() {
        // The cache is used only when the ad, MeiPai and ZuJi sections of this tab are all
        // present. For example, returning to tab 0 after all three arrived rebuilds the list with
        // no network call; if any one is missing, all of them are requested again.
        indexActivte = 0;
        if (mRecommendAdArray.get(indexActivte) != null
            && mRecommendMeiPaiArray.get(indexActivte) != null
            && mRecommendZuJiArray.get(indexActivte) != null) {
          initData(indexActivte);
        } else {
          requestRecommend(indexActivte);
        }
      }

      @Override
      public void onAttentionClick() {
        // Set before the cache check so that answers for tab 1 pass initData's tab filter, while
        // answers still arriving for tab 0 are only cached.
        indexActivte = 1;
        if (mRecommendAdArray.get(indexActivte) != null
            && mRecommendMeiPaiArray.get(indexActivte) != null
            && mRecommendZuJiArray.get(indexActivte) != null) {
          initData(indexActivte);
        } else {
          requestRecommend(indexActivte);
        }
      }
    });
    recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          Log.i("mzh", "xxxxx:" + tempY + " :" + measuredHeight);
          // Example: with a first row 600 px tall, a list moved 700 px down stops the loop, and
          // scrolling back to 500 px starts it again once the list comes to rest.
          if (tempY > measuredHeight) {
            //可不见
            isShowViewPager = false;
            indexRecommendRecyclerViewAdapter.stopLoop();
          } else {
            //可见
            indexRecommendRecyclerViewAdapter.startLoop();
            isShowViewPager = true;
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (measuredHeight == 0) {
          // At the first scroll the child at index 0 is the top row; the height is measured once
          // and kept for later rebuilds too.
          measuredHeight = recyclerView.getChildAt(0).getMeasuredHeight();
        }
        //dx，dy表示的是水平和垂直方向滚动的偏移量
        tempY += dy;
      }
    });

    yoji_fabu = view.findViewById(R.id.yoji_fabu);
    // The lambda's view parameter hides the field of the same name inside this block.
    yoji_fabu.setOnClickListener(view -> {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_APN_SETTINGS};

        // Asked through the activity, so the answer goes to the activity's callback and not to
        // this fragment's; the dialog below is shown without waiting for it.
        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
      }
      // Built once on the first tap and reused on later taps.
      if (indexBottomDialog == null) {
        indexBottomDialog = new IndexBottomDialog(getActivity());
      }
      indexBottomDialog.show();
    });
    // Pull-to-refresh keeps the spinner for three seconds, then reloads the shown tab; each answer
    // overwrites that tab's cached section.
    swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.postDelayed(() -> {
      swipeRefreshLayout.setRefreshing(false);
      requestRecommend(indexActivte);
    }, 3000));
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, so yoyogoTopBarView already exists when a fix updates it.
    requestLocation();


  }

  /**
   * The requests run on their own, and each answer calls initData, so one load rebuilds the list
   * up to four times, with sections shown in fixed order whatever order they arrive in. Every
   * caller passes indexActivte, so index and indexActivte agree here.
   */
  private void requestRecommend(int index) {
    requestRecommendADData(index);
    requestRecommendMeiPaiData(index);
    requestRecommendZuJiData(index);
    if (indexActivte != 0) {
      requestRecommendYoXiuData(index);
    }
  }

  /**
   * 游秀请求
   *
   * @param index
   */
  private void requestRecommendYoXiuData(int index) {
    // This request sends no tab or city, unlike the MeiPai and ZuJi ones.
    disposables.add(NetWorkManager.getRequest().getYoxiu()
        .compose(ResponseTransformer.<IndexRecommendYoXiuModel>handleResult())
        .compose(SchedulerProvider.getInstance()
            .<IndexRecommendYoXiuModel>applySchedulers())
        .subscribe(new Consumer<IndexRecommendYoXiuModel>() {
          @Override
          public void accept(IndexRecommendYoXiuModel mRecommendYoXiuBean) throws Exception {
            // Replaces any cached YoXiu entry for this tab and rebuilds the list if the tab is shown.
            mRecommendYoXiuArray.put(index,mRecommendYoXiuBean);
            initData(index);
          }
        },new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            ApiException exception= (ApiException) e;
            // A failed section shows the error's display message and leaves any earlier cached
            // entry for it in place.
            ToastUtil.showToast(getActivity(),exception.getDisplayMessage());
          }
        }));
  }

  private void requestRecommendADData(int index) {
    disposables.add(NetWorkManager.getRequest().getRecommandBannerAd()
        .compose(ResponseTransformer.<IndexRecommendAdBean>handleResult())
        .compose(
            SchedulerProvider.getInstance()
                .<IndexRecommendAdBean>applySchedulers())
        .subscribe(new Consumer<IndexRecommendAdBean>() {
          @Override
          public void accept(IndexRecommendAdBean mRecommendAdBean) throws Exception {
            // Stored under the tab that was shown when the request started; if the user switched
            // tabs meanwhile, initData finds it is not the shown tab and only the cache keeps it.
            mRecommendAdArray.put(index, mRecommendAdBean);
            RecommendFragmentV2.this.mRecommendAdBean = mRecommendAdBean;
            initData(index);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            ApiException exception = (ApiException) e;
            ToastUtil.showToast(getActivity(), exception.getDisplayMessage());
          }
        }));
  }

  private void requestRecommendMeiPaiData(int index) {
    // The two branches differ only in the last argument: "gz" for tab 1 and an empty string for
    // tab 0, with the other arguments the same.
    if (index == 1) {
      //关注信息
      disposables.add(NetWorkManager.getRequest().getRecommandMeiPaiOrSearch("mainpage", 0, 0, result_city, "gz")
          .compose(ResponseTransformer.<List<IndexRecommendMeiPaiBean>>handleResult())
          .compose(SchedulerProvider.getInstance()
              .<List<IndexRecommendMeiPaiBean>>applySchedulers())
          .subscribe(new Consumer<List<IndexRecommendMeiPaiBean>>() {
            @Override
            public void accept(List<IndexRecommendMeiPaiBean> meiPaiList) throws Exception {
              // A new model is built for each answer and replaces this tab's cached one.
              mRecommendMeiPaiModel = new IndexRecommendMeiPaiModel();
              mRecommendMeiPaiModel.setMpList(meiPaiList);
              mRecommendMeiPaiArray.put(index, mRecommendMeiPaiModel);
              initData(index);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
              ApiException exception = (ApiException) e;
              ToastUtil.showToast(getActivity(), exception.getDisplayMessage());
            }
          }));
    } else {
      disposables.add(NetWorkManager.getRequest().getRecommandMeiPaiOrSearch("mainpage", 0, 0, result_city,
          "").compose(ResponseTransformer.<List<IndexRecommendMeiPaiBean>>
          handleResult()).compose(SchedulerProvider.getInstance()
          .<List<IndexRecommendMeiPaiBean>>applySchedulers()).subscribe(new Consumer<List<IndexRecommendMeiPaiBean>>() {
        @Override
        public void accept(List<IndexRecommendMeiPaiBean> meiPaiList) throws Exception {
          mRecommendMeiPaiModel = new IndexRecommendMeiPaiModel();
          mRecommendMeiPaiModel.setMpList(meiPaiList);
          mRecommendMeiPaiArray.put(index, mRecommendMeiPaiModel);
          initData(index);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
          ApiException exception = (ApiException) e;
          ToastUtil.showToast(getActivity(), exception.getDisplayMessage());
        }
      }));
    }
  }

  private void requestRecommendZuJiData(int index) {
    // Built like the MeiPai request: tab 1 sends "gz" as the last argument and tab 0 an empty
    // string.
    if (index == 1) {
      System.out.println("关注-----");
      disposables.add(NetWorkManager.getRequest().getRecommandZuJiOrSearch("mainpage", 0, 0, result_city,
          "gz").compose(ResponseTransformer.<List<IndexRecommendZujiBean>>
          handleResult()).compose(SchedulerProvider.getInstance()
          .<List<IndexRecommendZujiBean>>applySchedulers()).subscribe(new Consumer<List<IndexRecommendZujiBean>>() {
        @Override
        public void accept(List<IndexRecommendZujiBean> zuJiList) throws Exception {
          mRecommendZuJiModel = new IndexRecommendZuJiModel();
          mRecommendZuJiModel.setZjList(zuJiList);
          mRecommendZuJiArray.put(index, mRecommendZuJiModel);
          initData(index);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
          ApiException exception = (ApiException) e;
          ToastUtil.showToast(getActivity(), exception.getDisplayMessage());
        }
      }));
    } else {
      disposables.add(NetWorkManager.getRequest().getRecommandZuJiOrSearch("mainpage", 0, 0, result_city, "").compose(ResponseTransformer.<List<IndexRecommendZujiBean>>handleResult()).compose(SchedulerProvider.getInstance().<List<IndexRecommendZujiBean>>applySchedulers()).subscribe(new Consumer<List<IndexRecommendZujiBean>>() {
        @Override
        public void accept(List<IndexRecommendZujiBean> zuJiList) throws Exception {
          mRecommendZuJiModel = new IndexRecommendZuJiModel();
          mRecommendZuJiModel.setZjList(zuJiList);
          mRecommendZuJiArray.put(index, mRecommendZuJiModel);
          initData(index);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
          ApiException exception = (ApiException) e;
          ToastUtil.showToast(getActivity(), exception.getDisplayMessage());
        }
      }));
    }
  }

  private void requestLocation() {
    // With permission, location starts at once; otherwise EasyPermissions asks for fine and coarse
    // location under code 1001, and onPermissionsGranted starts it.
    if (EasyPermissions.hasPermissions(getActivity().getApplicationContext(),
        Manifest.permission_group.LOCATION)) {
      initLocation();
    } else {
      EasyPermissions.requestPermissions(this
          , "请允许app使用定位功能", 1001, Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the result to EasyPermissions, which calls onPermissionsGranted or
    // onPermissionsDenied on this fragment.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
        RecommendFragmentV2.this);
  }



  private void initLocation() {
    // Continuous location is stopped after the first successful fix or when the fragment is
    // destroyed; failures are only logged and updates keep coming until then. A fix does not
    // itself reload; later requests use result_city.
    locationClient = GdLocationUtil.getInstance().startContinueLocation(new GdLocationUtil.GdLocationListener() {
      @Override
      public void onLocationStatus(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix; any other code is only logged.
        if (aMapLocation.getErrorCode() == 0) {
          //解析定位结果
          yoyogoTopBarView.setLocationResult(aMapLocation.getCity());
          PreferenceUtils.getInstance()
              .setStringValue(PreferenceUtils.USER_CITY, aMapLocation.getCity());
          PreferenceUtils.getInstance()
              .setStringValue(PreferenceUtils.USER_ADDRESS, aMapLocation.getAddress());
          //高德关闭定位
          GdLocationUtil.getInstance().stopLoaction();
          // The city is stored here but does not reload the feed; only onActivityResult reloads
          // after a city change.
          result_city = aMapLocation.getCity();
        } else {
          Log.e("AmapError", "location Error, ErrCode:"
              + aMapLocation.getErrorCode() + ", errInfo:"
              + aMapLocation.getErrorInfo());
        }
      }
    });
  }

  /**
   * Sections go in fixed order: ad, MeiPai, YoXiu, ZuJi, with the footer always last. Missing
   * sections are skipped, so with nothing cached the list holds only the footer. Each call for
   * the shown tab replaces the layout manager and adapter; a late answer for the other tab is
   * only cached.
   */
  private void initData(int index) {
    if (index != indexActivte) {
      return;
    }
    List<IndexRecommendDataBean> list = new ArrayList<>();
    if (mRecommendAdArray.get(index) != null) {
      list.add(mRecommendAdArray.get(index));
    }
    if (mRecommendMeiPaiArray.get(index) != null) {
      list.add(mRecommendMeiPaiArray.get(index));
    }
    if (mRecommendYoXiuArray.get(index) != null) {
      list.add(mRecommendYoXiuArray.get(index));
    }
    if (mRecommendZuJiArray.get(index) != null) {
      list.add(mRecommendZuJiArray.get(index));
    }
    // The footer entry has only its view type set and carries no data.
    IndexRecommendDataBean indexRecommendDataBean = new IndexRecommendDataBean();
    indexRecommendDataBean.setViewType(IndexRecommendDataBean.INDEX_RECOMMEND_FOOTER);
    list.add(indexRecommendDataBean);
    // A new layout manager and adapter on each rebuild show the list from its first row again.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    indexRecommendRecyclerViewAdapter = new IndexRecommendRecyclerViewAdapter(getContext(), list,
        index);
    recyclerView.setAdapter(indexRecommendRecyclerViewAdapter);
    // Marked shown after every rebuild, whatever the earlier scroll position.
    isShowViewPager = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i("mzh", "recommend onResume");
    // Calls inVisiable on the adapter on resume only when a list exists and its first row was last
    // known to be on screen.
    if (indexRecommendRecyclerViewAdapter != null && isShowViewPager) {
      indexRecommendRecyclerViewAdapter.inVisiable();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.i("mzh", "recommend onStop");
    if (indexRecommendRecyclerViewAdapter != null && isShowViewPager) {
      indexRecommendRecyclerViewAdapter.disVisible();
    }
  }

  /**
   * Hook from BaseFragment; like onStop, it calls disVisible on the adapter only while the first
   * row is marked shown.
   */
  @Override
  public void disVisible() {
    Log.i("mzh", "recommend disable");
    if (indexRecommendRecyclerViewAdapter != null && isShowViewPager) {
      indexRecommendRecyclerViewAdapter.disVisible();
    }
  }

  @Override
  public void inVisiable() {
    Log.i("mzh", "recommend invisiable");
    if (indexRecommendRecyclerViewAdapter != null && isShowViewPager) {
      indexRecommendRecyclerViewAdapter.inVisiable();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    // Starts location whatever the request code; in this class only requestLocation asks for
    // permission through EasyPermissions.
    initLocation();
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    // On denial location never starts, so result_city stays null until LocationActivity returns a
    // city.
    ToastUtil.showToast(getActivity().getApplicationContext(), "权限被拒");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Once disposed, a request started later (a pending delayed reload) is disposed at once.
    disposables.dispose();
    // Releases the client that initLocation started, and clears the field so it is released only
    // once.
    if (locationClient != null) {
      locationClient.onDestroy();
      locationClient = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only a cancelled result that carries the param_address extra is used; any other result, and
    // any request code, is ignored. The chosen city then reloads the shown tab, which a location
    // fix does not do.
    if (intent != null && resultCode == Activity.RESULT_CANCELED && intent.hasExtra("param_address")) {
      addressModel = intent.getParcelableExtra("param_address");
      //解析定位结果
      yoyogoTopBarView.setLocationResult(addressModel.getCity());
      result_city = addressModel.getCity();
      requestRecommend(indexActivte);
    }
  }



}
