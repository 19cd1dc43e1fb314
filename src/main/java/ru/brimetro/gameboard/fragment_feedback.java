/*
 * Lets the user type a feedback message and sends it by email in the background. Tapping Ok trims
 * the text and shows a toast if it is empty; otherwise it hides the keyboard and starts
 * SendEmailAsyncTask with the message. The task shows a progress dialog, sends an HTML-escaped
 * body through GMailSender on a worker thread, and reports success or failure in a toast.
 */
package ru.brimetro.gameboard;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

public class fragment_feedback extends Fragment implements View.OnClickListener {
    final String TAG = "snix.feedback";
    private EditText editMessage;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private interface_interaction interaction;

    // Статическое создание фрагмента
    public static Fragment newInstance() {
        return new fragment_feedback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        editMessage = view.findViewById(R.id.editMessage);
        view.findViewById(R.id.buttonOk).setOnClickListener(this);
        return view;
    }

    // Фрагмент присоединился к Activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof interface_interaction)) {
            throw new RuntimeException(activity.toString() + " must implement interface_interaction");
        }
        this.interaction = (interface_interaction) activity;
    }

    // Отсоединение фрагмента от Activity
    @Override
    public void onDetach() {
        super.onDetach();
        this.interaction = null;
    }

    // Обработчик нажатий кнопок
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonOk:
                // A null Editable is treated as empty, and text made only of whitespace is also
                // rejected after the trim.
                String Message = editMessage.getText() == null ? "" : editMessage.getText().toString().trim();
                if (Message.isEmpty())
                    Toast.makeText(getActivity(), "Введите сообщение", Toast.LENGTH_LONG).show();
                else {
                    Utils.hideSoftKeyboard(getActivity());
                    // Each tap starts a new task, which receives the trimmed message as params[0].
                    new SendEmailAsyncTask().execute(Message);
                }
                break;
            default:
                break;
        }
    }

    // Отправка сообщения
    class SendEmailAsyncTask extends AsyncTask<String, Void, Boolean> {
        public SendEmailAsyncTask() {
        }

        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute; onPostExecute
         * also uses its context for the toast.
         */
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getActivity().getResources().getString(R.string.app_name));
            pd.setMessage("Сообщение отправляется");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Any exception from building or sending the mail becomes false instead of leaving the
            // worker thread, and onPostExecute turns that into the error toast.
            Boolean b;
            try {
                GMailSender m = new GMailSender(Globals.gmail_user, Globals.gmail_password);
                // htmlEncode escapes characters such as < and &, so the user's text appears
                // literally inside the HTML body.
                String Message = "<html><body>" + TextUtils.htmlEncode(params[0]) + "</body></html>";
                m.sendMail("Snix Game Board", Message, Globals.gmail_user, Globals.feedback_reciever);
                Log.d(TAG, "Вроде все ок");
                b = true;
            } catch (Exception e) {
                Log.d(TAG, "Ошибка отправки почты: " + e.getMessage());
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // If the fragment was detached while the mail was sending (the screen was rotated),
            // the dialog's window went with the old activity; the toast uses the application context.
            if (getActivity() != null)
                pd.dismiss();
            // The Boolean from doInBackground selects the toast text for success or failure.
            String s = result ? "Сообщение отправлено" : "Ошибка отправки";
            Toast.makeText(pd.getContext().getApplicationContext(), s, Toast.LENGTH_LONG).show();
        }
    }


}
