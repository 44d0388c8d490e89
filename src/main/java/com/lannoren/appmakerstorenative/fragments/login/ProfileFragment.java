/*
 * One class serves both viewing and editing, chosen by the edit argument. onCreateView builds one
 * MaterialEditText per chosen key, fills it from the first login_user row and enables it only in
 * edit mode; obligatory keys join mValidator. The button either pushes an edit-mode instance onto
 * the back stack or, once validated, collects the shown fields into a UserProfile for
 * ProfileSaveRequest, whose SaveListener decides where to go next.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.AppStatusSettings;
import com.lannoren.appmakerstorenative.data.entity.EndUserField;
import com.lannoren.appmakerstorenative.data.entity.UserProfile;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ProfileSaveRequest;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's profile from login_user. Shown, it lists every field and offers editing;
 * in edit mode it lists the end-user fields of the app status (obligatory ones must be filled)
 * and saves them to the server and login_user, then goes back to the shown profile or, when
 * opened straight into edit mode, ends the activity with RESULT_OK.
 */
public class ProfileFragment extends BaseAppFragment implements View.OnClickListener {
    private static final String ARG_EDIT = "edit";
    /**
     * This order sets both the view-mode field order and the index into R.array.profile_labels, so
     * the two lists must stay aligned; for example, "phone" at index 3 takes the fourth label.
     */
    private static final List<String> KEYS = Arrays.asList("first_name", "last_name", "email", "phone", "address",
            "birthdate");

    /**
     * Insertion-ordered, so the layout and the saved profile follow the same key order; it holds
     * exactly the fields shown.
     */
    private final Map<String, MaterialEditText> mFields = new LinkedHashMap<>();
    private final MaterialEditTextMassValidator mValidator = new MaterialEditTextMassValidator();
    private boolean mEdit;

    public static ProfileFragment newInstance(boolean edit) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_EDIT, edit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments, as when the fragment is created without newInstance, mean view mode.
        mEdit = getArguments() != null && getArguments().getBoolean(ARG_EDIT);
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        LinearLayout fieldsLayout = (LinearLayout) view.findViewById(R.id.profile_fields);
        String[] labels = getResources().getStringArray(R.array.profile_labels);
        Map<String, Boolean> fields = new LinkedHashMap<>();
        List<EndUserField> endUserFields = AppStatusSettings.getInstance().getEndUserObligatoryFields();
        // In edit mode a key appears only if the settings list it and it is one of KEYS; if the
        // settings return null, every key is shown and none is obligatory, as in view mode.
        if (mEdit && endUserFields != null) {
            for (EndUserField field : endUserFields) {
                // Unknown keys are dropped so KEYS.indexOf never yields -1 for the label lookup; a
                // key listed twice keeps its first position but takes its latest obligatory flag.
                if (KEYS.contains(field.key)) {
                    fields.put(field.key, field.isObligatory);
                }
            }
        } else {
            for (String key : KEYS) {
                fields.put(key, false);
            }
        }
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"),
                null, null, null, null);
        // An empty login_user table leaves every field blank instead of failing on the cursor.
        boolean hasUser = cursor.moveToFirst();
        MaterialEditTextMassValidator.EmptyValidator empty =
                new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        for (Map.Entry<String, Boolean> field : fields.entrySet()) {
            MaterialEditText edit = (MaterialEditText) inflater.inflate(R.layout.profile_field, fieldsLayout, false);
            edit.setHint(labels[KEYS.indexOf(field.getKey())]);
            edit.setText(hasUser ? CursorUtils.getString(cursor, UserProfile.column(field.getKey())) : null);
            edit.setEnabled(mEdit);
            // Only obligatory fields get the empty check; in view mode every flag is false.
            if (field.getValue()) {
                mValidator.add(edit, empty);
            }
            mFields.put(field.getKey(), edit);
            fieldsLayout.addView(edit);
        }
        cursor.close();
        Button button = (Button) view.findViewById(R.id.profile_button);
        button.setText(mEdit ? R.string.account_save : R.string.account_edit_profile);
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // View mode pushes a fresh edit-mode instance onto the back stack, which SaveListener
        // later pops.
        if (!mEdit) {
            getFragmentManager().beginTransaction().replace(R.id.container, newInstance(true))
                    .addToBackStack(null).commit();
        } else if (mValidator.validate()) {
            UserProfile profile = new UserProfile();
            for (Map.Entry<String, MaterialEditText> field : mFields.entrySet()) {
                // Every shown field is sent, and an empty optional field goes out as an empty
                // string.
                profile.put(field.getKey(), field.getValue().getText().toString());
            }
            getSpiceManager().execute(new ProfileSaveRequest(getActivity(), profile), new SaveListener(getActivity()));
        }
    }

    private class SaveListener extends BaseErrorRequestListener<UserProfile> {

        SaveListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onRequestSuccess(UserProfile profile) {
            // A back-stack entry means this edit screen was pushed from the view screen, so
            // popping returns there; with none it was opened straight into edit mode.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
