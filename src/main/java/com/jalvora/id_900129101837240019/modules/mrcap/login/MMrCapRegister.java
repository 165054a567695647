/*
 * Lets the user type a numeric account number and POST it as the JSON object {"id": number} to the
 * app API's register path. On a 200 reply it stores the response body in shared preferences and
 * moves on to MMrCapInfoStart. Submission comes from the OK button or from the keyboard's Done/Go
 * action, and both go through doRegisterEvent, which ignores an empty field. The OK and back
 * buttons share one click listener that tells them apart by integer view tags. Unlike the other
 * screens, the layout is rebuilt on every onCreateView and not retained.
 */
package com.jalvora.id_900129101837240019.modules.mrcap.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.application.util.ScreenSize;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.networking.Rest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class MMrCapRegister extends MainFragment implements TextView.OnEditorActionListener {
    /**
     * Created in onCreateView and used in the response callback, so a reply can only be stored
     * after a view has been created.
     */
    SharedPreferences.Editor sprefsEditor;
    /**
     * Assigned anew on each onCreateView. doRegisterEvent reads whichever field was built last.
     */
    private EditText editTextAccountNo;
    JsonHelper.Content designHelper;

    /**
     * @return new MMrCapRegister object
     */
    public static MMrCapRegister newInstance() {
        return new MMrCapRegister();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The editor is created here but applied only later in the callback.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        designHelper = super.getLayoutHelper().getContent();

        SharedPreferences prefs = this.getActivity().getSharedPreferences(getAppId(), Context.MODE_PRIVATE);
        sprefsEditor = prefs.edit();

        ScreenSize screenSize = Units.getScreenSize(getActivity());

        // The padding is a seventeenth of the screen width in integer division, e.g. 1080 gives 63
        // (63.5 truncated).
        int padding = screenSize.getX() / 17;
        int viewMargin = Units.pxToDp(getActivity(), 8);

        int buttonHeight = Units.pxToDp(getActivity(), 55);
        int buttonWidth;
        // Wide screens cap the input and buttons at a fixed width of 680 converted through Units.
        // Narrower screens stretch them to the full width.
        if (Units.dpToPx(getActivity(), screenSize.getX()) > 680) {
            buttonWidth = Units.pxToDp(getActivity(), 680);
        } else {
            buttonWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }


        LinearLayout ll = new LinearLayout(getActivity());
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(padding, padding, padding, padding);
        ll.setBackgroundColor(Color.parseColor(designHelper.getColors().getForeground()));

        //header text
        CustomTextView textViewHeaderText = new CustomTextView(getActivity());
        textViewHeaderText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewHeaderText.setFontStyle(designHelper.getFonts().getText().getName());
        textViewHeaderText.setTextColor(Color.parseColor(designHelper.getColors().getText()));
        textViewHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, designHelper.getFonts().getButton().getSize());
        textViewHeaderText.setGravity(Gravity.CENTER);
        textViewHeaderText.setText(getString(R.string.mrcap_register_info));


        //account number
        editTextAccountNo = new EditText(getActivity());
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        editTextParams.setMargins(0, viewMargin, 0, viewMargin);
        editTextAccountNo.setLayoutParams(editTextParams);
        // The number keyboard limits the input to digits, but the field can still be empty, which
        // doRegisterEvent checks.
        editTextAccountNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextAccountNo.setBackgroundColor(Color.parseColor(designHelper.getColors().getInputBackground()));
        editTextAccountNo.setTextColor(Color.parseColor(designHelper.getColors().getInputText()));


        //button ok
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParams.setMargins(0, viewMargin, 0, viewMargin);
        CustomTextView textViewButtonRegister = new CustomTextView(getActivity());
        textViewButtonRegister.setLayoutParams(buttonParams);
        textViewButtonRegister.setBackgroundColor(Color.parseColor(designHelper.getColors().getButtonBackground()));
        textViewButtonRegister.setTextColor(Color.parseColor(designHelper.getColors().getButtonText()));
        textViewButtonRegister.setTextSize(TypedValue.COMPLEX_UNIT_DIP, designHelper.getFonts().getButton().getSize());
        textViewButtonRegister.setGravity(Gravity.CENTER);
        textViewButtonRegister.setText(getString(R.string.ok).toUpperCase());

        //back button
        CustomTextView textViewButtonBack = new CustomTextView(getActivity());
        // Shares the same buttonParams object as OK, so both buttons get identical size and
        // margins. The back button's colors are the OK button's colors swapped.
        textViewButtonBack.setLayoutParams(buttonParams);
        textViewButtonBack.setTextColor(Color.parseColor(designHelper.getColors().getButtonBackground()));
        textViewButtonBack.setBackgroundColor(Color.parseColor(designHelper.getColors().getButtonText()));
        textViewButtonBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, designHelper.getFonts().getButton().getSize());
        textViewButtonBack.setText(getString(R.string.go_back).toUpperCase());
        textViewButtonBack.setGravity(Gravity.CENTER);


        ll.addView(textViewHeaderText);
        ll.addView(editTextAccountNo);
        ll.addView(textViewButtonRegister);
        ll.addView(textViewButtonBack);


        // These tag values are matched by the switch in onClickListener, so changing one means
        // changing its case too.
        textViewButtonRegister.setTag(567);
        textViewButtonBack.setTag(456);

        textViewButtonRegister.setOnClickListener(onClickListener);
        textViewButtonBack.setOnClickListener(onClickListener);

        editTextAccountNo.setFocusableInTouchMode(true);
        // Focus goes to the input at once, so typing starts there.
        editTextAccountNo.requestFocus();
        // Registers this fragment as the editor-action handler, see onEditorAction.
        editTextAccountNo.setOnEditorActionListener(this);

        super.onCreateView(inflater, container, savedInstanceState);
        return ll;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Object tag is cast to int, which needs an Integer tag. Only the two tagged
            // buttons get this listener.
            final int btnID = (int) view.getTag();
            // The focus is cleared and the keyboard hidden on every click, including unmatched
            // tags, first: Back below leaves this screen at once.
            editTextAccountNo.clearFocus();
            hideKeyboard();
            switch (btnID) {
                case 567:
                    doRegisterEvent();
                    break;

                case 456:
                    // Back, returning to the previous screen.
                    getActivity().onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard using the window token of the activity's currently focused view. If
     * no view holds focus, nothing is hidden.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view !=null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void doRegisterEvent() {
        String accountNo = editTextAccountNo.getText().toString();
        // An empty field sends no request and gives no feedback.
        if (accountNo.isEmpty()) return;
        // The URL is the API base, a slash, the app id, then the register path resource. No
        // separator is added before the path, so the resource must bring its own.
        String url = getString(R.string.app_api_url) + "/" + getAppId() + getString(R.string.api_mrcap_register);
        // The body is {"id": accountNo} as a string. 567 is the request code passed along with the
        // request.
        restRequest(new Rest.Builder(getActivity(), url, getAppId()).method("POST")
                .body(new JSONObject(Collections.singletonMap("id", accountNo))), getTag(), 567);
    }

    /**
     * A known account number (200) keeps the server's customer {id, name} for
     * MMrCAPConfirmCustomer and goes on to the welcome; an unknown one (404) registers nothing.
     */
    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        // Only the first response is read, so the list must not be empty. Any code other than 200
        // leaves the user on this screen with nothing stored.
        if (responses.get(0).getResponseCode() == 200) {
            // Saves the raw response body under "MRCAP_customer"; apply() writes in the
            // background.
            sprefsEditor.putString("MRCAP_customer", responses.get(0).getBody()).apply();
            switchFragmentInContainer(MMrCapInfoStart.newInstance(), getModID(), true);
        }
    }


    @Override
    public void onRedrawView(APSModuleClasses moduleData) {

    }

    /**
     * Fires only on Done or Go with a non-empty field and then returns false. Any other action, or
     * an empty field, returns true, so the event is reported as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            if (v.getText().length() > 0) {
                doRegisterEvent();
                return false;
            }
        }
        return true;
    }
}
