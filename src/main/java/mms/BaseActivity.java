package mms;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base screen: onCreate sets the layout of getLayoutId() (when not 0) and binds its views, then
 * runs initData() and initView(), in that order.
 */
public class BaseActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(getPageTag(), "onCreate");
    int layoutId = getLayoutId();
    if (layoutId != 0) {
      setContentView(layoutId);
      ButterKnife.bind(this);
    }
    initData();
    initView();
  }

  /**
   * 0 leaves the content to the subclass.
   */
  protected int getLayoutId() {
    return 0;
  }

  protected void initData() {
  }

  protected void initView() {
  }

  /**
   * Tag of this page in the log.
   */
  protected String getPageTag() {
    return getClass().getSimpleName();
  }
}
