package com.jalvora.id_900129101837240019.modules.mSocial.report;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvora.id_900129101837240019.R;

/**
 * Dialog used to let the user enter the reason for a report.
 * It also gives the possibility to cancel the report.
 */
public class ReportDialog extends DialogFragment {
    public static final String TAG = ReportDialog.class.getSimpleName();
    private EditText edTxtReason;
    private Button btnReport;
    private Button btnCancel;
    private Report report;

    /**
     * Interface implemented in the parent fragment. The {@link ReportDialog} target fragment.
     */
    public interface IReportDialog {
        void onSendReport(Report report);
        void onCancelReport();
    }

    /**
     * After a click {@link #btnReport} this function will be called. It prepares report and forward it to the
     * {@link IReportDialog#onSendReport(Report)} in the parent fragment.
     */
    public void prepareReport() {
        // The target fragment must implement IReportDialog. Otherwise this cast throws.
        IReportDialog ireport = ((IReportDialog) getTargetFragment());
        // The text is taken as typed and may be empty.
        report.setReason(edTxtReason.getText().toString());
        // The dialog is dismissed before the target is notified, so the callback runs after the
        // dialog has already been closed.
        dismiss();
        ireport.onSendReport(report);
    }

    /**
     * After a click {@link #btnCancel} this function will be called. It cancels reporting
     */
    public void cancelReport() {
        // As in prepareReport, the dialog is dismissed before the target is told about the cancel.
        dismiss();
        IReportDialog ireport = (IReportDialog) getTargetFragment();
        ireport.onCancelReport();
    }

    /**
     * Creates a new {@link ReportDialog} with a report for the given comment.
     * @param commentId unique comment id
     * @return new instance of {@link ReportDialog}
     */
    public static ReportDialog newInstance(String commentId) {
        ReportDialog reportDialog = new ReportDialog();
        Bundle bundle = new Bundle();
        Report report = new Report(commentId);
        // The "report" key must match the key used in onSaveInstanceState, onCreate and
        // onCreateView.
        bundle.putParcelable("report", report);
        reportDialog.setArguments(bundle);
        return reportDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current report under the same key, so after recreation it is restored from
        // here instead of from the original arguments.
        outState.putParcelable("report", report);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority. The arguments only hold the report as first built in
        // newInstance, with an empty reason.
        if (savedInstanceState != null) {
            report = savedInstanceState.getParcelable("report");
        } else {
            report = getArguments().getParcelable("report");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            report = savedInstanceState.getParcelable("report");
        } else {
            report = getArguments().getParcelable("report");
        }
        View rootView = inflater.inflate(R.layout.msocial_report, container, false);
        // Must run before the listeners are attached, because the buttons are null until they are
        // found in the inflated view.
        findInputs(rootView);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReport();
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareReport();
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void findInputs(View v) {
        edTxtReason = (EditText) v.findViewById(R.id.social_report_editTxtReport);
        btnCancel = (Button) v.findViewById(R.id.social_report_btnCancel);
        btnReport = (Button) v.findViewById(R.id.social_report_btnReport);
    }
}
