/*
 * Maps layout resource ids to generated binding classes for this module's twelve data-bound
 * layouts, and maps root-view tags back to layout ids. getDataBinder turns an R.layout id into a
 * local id through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the tag expected
 * for that layout, and constructs the matching binding; unknown ids give null. getLayoutId and
 * convertBrIdToString answer reverse lookups from the two nested tables. collectDependencies
 * returns the mappers of the modules this one builds on. Each tag string appears both in
 * getDataBinder and in InnerLayoutIdLookup, so adding or renaming a layout means changing both,
 * plus the table filled below.
 */
package com.galbeto.tauna;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.galbeto.tauna.databinding.CompletePasswordActivityBindingImpl;
import com.galbeto.tauna.databinding.FindPasswordActivityBindingImpl;
import com.galbeto.tauna.databinding.GuideActivityBindingImpl;
import com.galbeto.tauna.databinding.LoadingErrorBindingImpl;
import com.galbeto.tauna.databinding.LoadingErrorMvvmBindingImpl;
import com.galbeto.tauna.databinding.LoginActivityBindingImpl;
import com.galbeto.tauna.databinding.ProgressDialogMvvmBindingImpl;
import com.galbeto.tauna.databinding.ProgressLayoutMvvmBindingImpl;
import com.galbeto.tauna.databinding.RegisterActivityBindingImpl;
import com.galbeto.tauna.databinding.RegisterVerifyActivityBindingImpl;
import com.galbeto.tauna.databinding.SharePopWindowItemLayoutBindingImpl;
import com.galbeto.tauna.databinding.VerifyCodeLoginActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 12 and must stay positive, because SparseIntArray.get returns 0 for a
   * missing key and getDataBinder reads 0 as a layout it does not handle.
   */
  private static final int LAYOUT_COMPLETEPASSWORDACTIVITY = 1;

  private static final int LAYOUT_FINDPASSWORDACTIVITY = 2;

  private static final int LAYOUT_GUIDEACTIVITY = 3;

  private static final int LAYOUT_LOADINGERROR = 4;

  private static final int LAYOUT_LOADINGERRORMVVM = 5;

  private static final int LAYOUT_LOGINACTIVITY = 6;

  private static final int LAYOUT_PROGRESSDIALOGMVVM = 7;

  private static final int LAYOUT_PROGRESSLAYOUTMVVM = 8;

  private static final int LAYOUT_REGISTERACTIVITY = 9;

  private static final int LAYOUT_REGISTERVERIFYACTIVITY = 10;

  private static final int LAYOUT_SHAREPOPWINDOWITEMLAYOUT = 11;

  private static final int LAYOUT_VERIFYCODELOGINACTIVITY = 12;

  /**
   * Keyed by R.layout id. The initial capacity matches the twelve entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Each put pairs a layout resource id with its local id; the order of the puts does not change
    // any lookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.complete_password_activity, LAYOUT_COMPLETEPASSWORDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.find_password_activity, LAYOUT_FINDPASSWORDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.guide_activity, LAYOUT_GUIDEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.loading_error, LAYOUT_LOADINGERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.loading_error_mvvm, LAYOUT_LOADINGERRORMVVM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.progress_dialog_mvvm, LAYOUT_PROGRESSDIALOGMVVM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.progress_layout_mvvm, LAYOUT_PROGRESSLAYOUTMVVM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.register_activity, LAYOUT_REGISTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.register_verify_activity, LAYOUT_REGISTERVERIFYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.share_pop_window_item_layout, LAYOUT_SHAREPOPWINDOWITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galbeto.tauna.R.layout.verify_code_login_activity, LAYOUT_VERIFYCODELOGINACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.login_activity maps to 6 and reaches the LAYOUT_LOGINACTIVITY case. An id
    // this module does not know maps to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Every handled layout needs a tagged root view; a missing tag throws instead of giving
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_COMPLETEPASSWORDACTIVITY: {
          // The tag must equal the layout path plus the _0 suffix. A view whose layout id matches
          // but whose tag differs throws IllegalArgumentException, and the message shows the tag
          // it received.
          if ("layout/complete_password_activity_0".equals(tag)) {
            return new CompletePasswordActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for complete_password_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FINDPASSWORDACTIVITY: {
          if ("layout/find_password_activity_0".equals(tag)) {
            return new FindPasswordActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for find_password_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_GUIDEACTIVITY: {
          if ("layout/guide_activity_0".equals(tag)) {
            return new GuideActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for guide_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGERROR: {
          if ("layout/loading_error_0".equals(tag)) {
            return new LoadingErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGERRORMVVM: {
          if ("layout/loading_error_mvvm_0".equals(tag)) {
            return new LoadingErrorMvvmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_error_mvvm is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINACTIVITY: {
          if ("layout/login_activity_0".equals(tag)) {
            return new LoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSDIALOGMVVM: {
          if ("layout/progress_dialog_mvvm_0".equals(tag)) {
            return new ProgressDialogMvvmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_dialog_mvvm is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSLAYOUTMVVM: {
          if ("layout/progress_layout_mvvm_0".equals(tag)) {
            return new ProgressLayoutMvvmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_layout_mvvm is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERACTIVITY: {
          if ("layout/register_activity_0".equals(tag)) {
            return new RegisterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERVERIFYACTIVITY: {
          if ("layout/register_verify_activity_0".equals(tag)) {
            return new RegisterVerifyActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_verify_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREPOPWINDOWITEMLAYOUT: {
          if ("layout/share_pop_window_item_layout_0".equals(tag)) {
            return new SharePopWindowItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_pop_window_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VERIFYCODELOGINACTIVITY: {
          if ("layout/verify_code_login_activity_0".equals(tag)) {
            return new VerifyCodeLoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for verify_code_login_activity is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; tags on the other views are ignored.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galbeto.fauna.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding variable ids 0 to 27 to their names; id 0 is the _all entry.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(29);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "shareInfo");
      sKeys.put(2, "idCard");
      sKeys.put(3, "btnClickCommand");
      sKeys.put(4, "progressVisible");
      sKeys.put(5, "errorInfo");
      sKeys.put(6, "bankName");
      sKeys.put(7, "cardNo");
      sKeys.put(8, "flowInstanceId");
      sKeys.put(9, "failReason");
      sKeys.put(10, "id");
      sKeys.put(11, "bankProvince");
      sKeys.put(12, "verifyCode");
      sKeys.put(13, "verifyFlowStatus");
      sKeys.put(14, "personPhotoUrl");
      sKeys.put(15, "progressClickCommand");
      sKeys.put(16, "verifyFlowInstanceId");
      sKeys.put(17, "bankCity");
      sKeys.put(18, "bindMobile");
      sKeys.put(19, "idCardFrontUrl");
      sKeys.put(20, "bankCardFrontUrl");
      sKeys.put(21, "isWithdrawVerified");
      sKeys.put(22, "cardId");
      sKeys.put(23, "name");
      sKeys.put(24, "viewModel");
      sKeys.put(25, "idCardBackUrl");
      sKeys.put(26, "isWithdrawDefault");
      sKeys.put(27, "status");
    }
  }

  /**
   * Maps each root-view tag to its layout resource id. The keys must match the tags accepted in
   * getDataBinder exactly, or getLayoutId returns 0 for them.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/complete_password_activity_0", com.galbeto.tauna.R.layout.complete_password_activity);
      sKeys.put("layout/find_password_activity_0", com.galbeto.tauna.R.layout.find_password_activity);
      sKeys.put("layout/guide_activity_0", com.galbeto.tauna.R.layout.guide_activity);
      sKeys.put("layout/loading_error_0", com.galbeto.tauna.R.layout.loading_error);
      sKeys.put("layout/loading_error_mvvm_0", com.galbeto.tauna.R.layout.loading_error_mvvm);
      sKeys.put("layout/login_activity_0", com.galbeto.tauna.R.layout.login_activity);
      sKeys.put("layout/progress_dialog_mvvm_0", com.galbeto.tauna.R.layout.progress_dialog_mvvm);
      sKeys.put("layout/progress_layout_mvvm_0", com.galbeto.tauna.R.layout.progress_layout_mvvm);
      sKeys.put("layout/register_activity_0", com.galbeto.tauna.R.layout.register_activity);
      sKeys.put("layout/register_verify_activity_0", com.galbeto.tauna.R.layout.register_verify_activity);
      sKeys.put("layout/share_pop_window_item_layout_0", com.galbeto.tauna.R.layout.share_pop_window_item_layout);
      sKeys.put("layout/verify_code_login_activity_0", com.galbeto.tauna.R.layout.verify_code_login_activity);
    }
  }
}
