package com.lannoren.appmakerstorenative.utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates several fields at once: each failing field shows its error, and validate() is true
 * only when every field passes.
 */
public class MaterialEditTextMassValidator {
    private final List<MaterialEditText> mEdits = new ArrayList<>();
    private final List<METValidator> mValidators = new ArrayList<>();

    public void add(MaterialEditText edit, EmptyValidator validator) {
        mEdits.add(edit);
        mValidators.add(validator);
    }

    public boolean validate() {
        boolean allValid = true;
        for (int i = 0; i < mEdits.size(); i++) {
            MaterialEditText edit = mEdits.get(i);
            // validateWith shows the validator's message on failure but leaves an old error on
            // success, so a passing field is cleared here.
            if (edit.validateWith(mValidators.get(i))) {
                edit.setError(null);
            } else {
                allValid = false;
            }
        }
        return allValid;
    }

    /**
     * Fails on empty text.
     */
    public static class EmptyValidator extends METValidator {

        public EmptyValidator(String errorMessage) {
            super(errorMessage);
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            return !isEmpty;
        }
    }
}
