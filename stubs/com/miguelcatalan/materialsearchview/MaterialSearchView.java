/*
 * Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview), which no registry
 * reachable here serves. Only the members the app calls, written anew: a search bar (back button,
 * text field, clear button) that lies over the toolbar while the search is open. Typing in the
 * field reaches OnQueryTextListener.onQueryTextChange, the keyboard's search/enter key reaches
 * onQueryTextSubmit; opening and closing reach SearchViewListener. There is no voice search.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final LinearLayout mSearchBar;
    private final ImageButton mBackButton;
    private final EditText mSearchText;
    private final ImageButton mClearButton;

    private OnQueryTextListener mQueryTextListener;
    private SearchViewListener mSearchViewListener;
    private boolean mSearchOpen;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go to FrameLayout only; the library also reads its own search-view
     * attributes, such as background, text colour, hint and icons, from them.
     */
    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());

        mSearchBar = new LinearLayout(context);
        mSearchBar.setOrientation(LinearLayout.HORIZONTAL);
        mSearchBar.setGravity(Gravity.CENTER_VERTICAL);
        mSearchBar.setVisibility(GONE);
        // Touches on the bar stay on it, not on the toolbar below.
        mSearchBar.setClickable(true);
        addView(mSearchBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        mBackButton = new ImageButton(context);
        mBackButton.setBackgroundColor(0);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        mSearchBar.addView(mBackButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        mSearchText = new EditText(context);
        mSearchText.setBackgroundColor(0);
        mSearchText.setSingleLine(true);
        mSearchText.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mQueryTextListener != null) {
                    mQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                // The enter key sends a down and an up: the query is submitted once.
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The listener's boolean result is ignored, and an empty query is submitted too;
                // in the library an empty or blank query is not submitted, and a false result, or
                // no listener, closes the search.
                if (mQueryTextListener != null) {
                    mQueryTextListener.onQueryTextSubmit(mSearchText.getText().toString());
                }
                return true;
            }
        });
        mSearchBar.addView(mSearchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mClearButton = new ImageButton(context);
        mClearButton.setBackgroundColor(0);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText.setText("");
            }
        });
        mSearchBar.addView(mClearButton, new LinearLayout.LayoutParams(barHeight, barHeight));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    /**
     * This stand-in has no voice button, so voice search stays off whatever is asked.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public boolean isSearchOpen() {
        return mSearchOpen;
    }

    /**
     * Opens the search bar over the toolbar and puts the keyboard on its text field.
     */
    public void showSearch() {
        // The bar simply becomes visible; the library animates it in by default.
        if (mSearchOpen) {
            return;
        }
        mSearchOpen = true;
        mSearchBar.setVisibility(VISIBLE);
        mSearchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Empties the query (its listener hears the empty text), hides the bar and the keyboard.
     */
    public void closeSearch() {
        if (!mSearchOpen) {
            return;
        }
        mSearchText.setText("");
        mSearchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
        mSearchBar.setVisibility(GONE);
        mSearchOpen = false;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    /**
     * Colours the search bar; the view around it stays clear, so the toolbar shows while closed.
     */
    @Override
    public void setBackgroundColor(int color) {
        mSearchBar.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        mSearchText.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        mSearchText.setHintTextColor(color);
    }

    public void setHint(CharSequence hint) {
        mSearchText.setHint(hint);
    }

    public void setBackIcon(Drawable drawable) {
        mBackButton.setImageDrawable(drawable);
    }

    public void setCloseIcon(Drawable drawable) {
        mClearButton.setImageDrawable(drawable);
    }

    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 29) {
            mSearchText.setTextCursorDrawable(drawable);
            return;
        }
        // Before API 29 the cursor is only reachable through TextView's field.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mSearchText, drawable);
        } catch (Exception ignored) {
            // The platform's cursor stays.
        }
    }
}
