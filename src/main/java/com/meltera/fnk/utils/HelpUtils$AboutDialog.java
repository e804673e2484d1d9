/*
 * Builds the about dialog as a fragment. It looks up the installed version name and formats it
 * into an HTML string resource. The result is shown in an inflated text view with clickable links,
 * inside a titled alert whose single button uses the dismissing listener.
 */
package com.meltera.fnk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.meltera.fnk.application.MelteRaApplication;

public class HelpUtils$AboutDialog extends DialogFragment
{
    public Dialog onCreateDialog(final Bundle bundle) {
        final PackageManager packageManager = this.getActivity().getPackageManager();
        final String packageName = this.getActivity().getPackageName();
        String versionName;
        // A missing package entry falls back to the literal N/A rather than failing dialog
        // creation.
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            versionName = "N/A";
        }
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append((CharSequence)Html.fromHtml(this.getString(2131689515, new Object[] { versionName })));
        final TextView text = (TextView)((LayoutInflater)this.getActivity().getSystemService("layout_inflater")).inflate(2131427438, null);
        text.setText((CharSequence)spannableStringBuilder);
        // Without a link movement method, links from the parsed HTML would render but not respond
        // to taps.
        text.setMovementMethod(new LinkMovementMethod());
        return (Dialog)new AlertDialog.Builder(this.getActivity()).setTitle((CharSequence)MelteRaApplication.getAppContext().getString(2131689795)).setView(text).setPositiveButton(2131689968, new HelpUtils$AboutDialog$1(this)).create();
    }
}
