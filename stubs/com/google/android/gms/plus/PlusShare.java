package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google+ PlusShare (the service is not served here): its Builder makes the
 * interactive post as a send Intent carrying the text, the content and the call-to-action.
 */
public class PlusShare
{
	public static class Builder
	{
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");

		public Builder(Activity activity, PlusClient plusClient)
		{
		}

		public Builder addCallToAction(String label, Uri uri, String deepLinkId)
		{
			mIntent.putExtra("callToActionLabel", label).putExtra("callToActionUrl", uri).putExtra("callToActionDeepLinkId", deepLinkId);
			return this;
		}

		public Builder setContentUrl(Uri uri)
		{
			mIntent.putExtra("contentUrl", uri);
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri)
		{
			mIntent.putExtra("contentDeepLinkId", deepLinkId).putExtra(Intent.EXTRA_TITLE, title)
					.putExtra("contentDescription", description).putExtra("contentThumbnail", thumbnailUri);
			return this;
		}

		public Builder setText(String text)
		{
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Intent getIntent()
		{
			return mIntent;
		}
	}
}
