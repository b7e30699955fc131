package com.yz.crossbm.module.cashier;

import android.text.TextWatcher;

/**
 * The cashier's amount fields (the total and the part that takes no discount) and what watches
 * them.
 */
public interface CashierContract {

    interface View {
        /** Whether an amount has been typed. */
        void isActive(boolean active);

        void setTextInput(boolean isTotal, String text);

        void setSelection(boolean isTotal, int length);

        void setTextSize(int size, boolean isTotal);

        /** The field's text changed. */
        void onText(boolean isTotal, String text);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        /** Watches the total (true) or the no-discount field (false). */
        TextWatcher createWatcher(boolean isTotal);
    }
}
