/*
 * Base class for the app's background tasks. It shows a blocking, indeterminate progress dialog
 * before the work starts, leaves doInBackground and onPostExecute to subclasses, and dismisses the
 * dialog on cancellation. It also holds the context and a callback method name, which subclasses
 * use to report results back to the screen by reflection.
 */
package com.mx.pelriza.comuxpress.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BackAsyncTask extends AsyncTask<Void, Void, Object> {
	
	private Context context;
	// Name of the callback method looked up on the context when the task finishes
	private String method;
	protected ProgressDialog pd;
	private boolean showLoading;
	
	public BackAsyncTask(Context context, String method)
	{
		this.context = context;
		this.method = method;
		this.showLoading = true;
	}
	
	public BackAsyncTask(Context context, String method, boolean showLoading)
	{
		this.context = context;
		this.method = method;
		this.showLoading = showLoading;
	}
	
	@Override
    protected void onPreExecute()
    {
    	// With showLoading false, pd stays null, so pdDismiss later does nothing.
    	if(showLoading){
	        pd = new ProgressDialog(context);
	        pd.setMessage("Cargando.");
	        // Not cancellable, so the user cannot close the dialog while the request runs; only
	        // pdDismiss removes it.
	        pd.setCancelable(false);
	        pd.setIndeterminate(true);
	        pd.show();
    	}
    }

	@Override
	protected abstract Object doInBackground(Void... params);

	@Override
	protected abstract void onPostExecute(Object result);
	
	@Override
	protected void onCancelled()
	{
		this.pdDismiss();
	}
	
	public void pdDismiss()
	{
		if(pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

}
