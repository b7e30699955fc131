/*
 * Normalises each edit of the cashier's two amount fields and reports the result to the view. A
 * watcher from createWatcher passes the text through normalise. Text that comes back changed is
 * handed to setTextInput and setSelection. Only text that normalise leaves as it is reaches
 * isActive and onText.
 */
package com.yz.crossbm.module.cashier;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed amounts well formed: at most two decimals in each term, no leading zeros, and
 * tells the view when an amount is there. A repay amount counts as typed.
 */
public class CashierPresenter implements CashierContract.Presenter {
    private final CashierContract.View view;

    public CashierPresenter(CashierContract.View view, String repayAmount) {
        this.view = view;
        view.setPresenter(this);
        // A non-empty repay amount marks the view active before anything is typed.
        if (repayAmount != null && !repayAmount.isEmpty()) {
            view.isActive(true);
        }
    }

    /** The text with each "+"-separated term cut to two decimals and without leading zeros. */
    static String normalise(String text) {
        StringBuilder out = new StringBuilder();
        // The -1 limit keeps empty trailing terms, so "12+" splits into "12" and "" and comes back
        // as "12+" while the next term is still being typed.
        String[] terms = text.split("\\+", -1);
        for (int i = 0; i < terms.length; i++) {
            String term = terms[i];
            int dot = term.indexOf('.');
            if (dot >= 0) {
                // Digits after the first dot are kept, further dots are dropped and the digits are
                // cut to two: "3.4.567" gives decimals "4567" and term "3.45".
                String decimals = term.substring(dot + 1).replace(".", "");
                term = term.substring(0, dot) + "." + (decimals.length() > 2 ? decimals.substring(0, 2) : decimals);
                // A term that starts with the dot gets a leading zero, so ".5" becomes "0.5".
                if (dot == 0) {
                    term = "0" + term;
                }
            }
            // Strips zeros that stand before another digit but keeps a zero before a dot and a
            // lone "0": "007" becomes "07", then "7", while "00.5" becomes "0.5".
            while (term.length() > 1 && term.charAt(0) == '0' && term.charAt(1) != '.') {
                term = term.substring(1);
            }
            out.append(i == 0 ? "" : "+").append(term);
        }
        return out.toString();
    }

    @Override
    public TextWatcher createWatcher(final boolean isTotal) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = normalise(text);
                // Rewritten text returns here without reporting, so isActive and onText only ever
                // see normalised text.
                if (!fixed.equals(text)) {
                    view.setTextInput(isTotal, fixed);
                    view.setSelection(isTotal, fixed.length());
                    return;
                }
                // Only the total field decides whether an amount counts as entered; the
                // no-discount field never changes the active state.
                if (isTotal) {
                    view.isActive(!text.isEmpty());
                }
                view.onText(isTotal, text);
            }
        };
    }
}
