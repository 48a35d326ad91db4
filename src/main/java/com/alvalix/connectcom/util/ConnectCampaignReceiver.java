/*
 * Handles install referrer broadcasts. The referrer extra is parsed as a URL query string, an
 * invite id found under a connect or other_connect source is saved through UtilRepository, and the
 * same intent then goes to the Google Analytics, Localytics and MobileAppTracker receivers.
 * Parsing is skipped when the intent or the extra is null, but the forwarding still runs.
 */
package com.alvalix.connectcom.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.localytics.android.ReferralReceiver;
import com.mobileapptracker.Tracker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import roboguice.util.Ln;

/**
 * Stores the invite id from an install referrer and forwards the broadcast
 * to the analytics receivers.
 */
public class ConnectCampaignReceiver extends BroadcastReceiver {

    private UtilRepository utilRepository;
    
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent != null) {
			final String sReferrer = intent.getStringExtra("referrer");
			if (sReferrer != null) {
				// dummy base so the referrer can be parsed as a query string
				final String sAddress = "http://www.s.com/file?"+ sReferrer;
				Ln.d("RedeemInvite - address: %s", sAddress);
			    try {
					final List<NameValuePair> params = URLEncodedUtils.parse(new URI(sAddress), "UTF-8");
					final HashMap<String, String> mapParams = new HashMap<String, String>();
					for (final NameValuePair param : params) {
						if (param != null && param.getName() != null) {
							mapParams.put(param.getName(), param.getValue());
							// Catches a referrer percent-encoded as a whole, whose raw query has
							// no separators and decodes to one name:
							// utm_source%3Dconnect%26utm_content%3Dredeeminvite%2Fabc gives the
							// name utm_source=connect&utm_content=redeeminvite/abc, which splits
							// into a token yielding the invite id abc.
							if (param.getName().contains("utm_source=connect") || param.getName().contains("utm_source=other_connect")) {
								Ln.d("RedeemInvite - has source");
								final String[] sTokens = param.getName().split("&");
								for (int i = 0; i < sTokens.length; i++) {
									if (sTokens[i] != null) {
										Ln.d("RedeemInvite - token: %s", sTokens[i]);
										if (sTokens[i].contains("utm_content=redeeminvite/")) {
											Ln.d("RedeemInvite: %s", sTokens[i].replace("utm_content=redeeminvite/", ""));
                                            utilRepository = new UtilRepository(context);
                                            utilRepository.storeInviteId(sTokens[i].replace("utm_content=redeeminvite/", ""));
										}
									}
								}
							}
						}
					}
					// Covers the plain form utm_source=connect&utm_content=redeeminvite/abc, which
					// stores abc; a repeated key keeps its last value, as later puts overwrite
					// earlier ones.
					if (mapParams.containsKey("utm_source")) {
						final String sSource = mapParams.get("utm_source");
						if (sSource != null && (sSource.equals("connect") || sSource.equals("other_connect"))) {
							if (mapParams.containsKey("utm_content")) {
								final String sContent = mapParams.get("utm_content");
								if (sContent != null) {
                                    utilRepository = new UtilRepository(context);
                                    utilRepository.storeInviteId(sContent.replace("redeeminvite/",""));
								}
							}
						}
					}
				} catch (final URISyntaxException e) {
					// A referrer that is not a valid URI, such as one containing a space, stores
					// nothing but still reaches the forwarding below.
					e.printStackTrace();
				}
			}
		}
		new CampaignTrackingReceiver().onReceive(context, intent);
		new ReferralReceiver().onReceive(context, intent);
		
		new Tracker().onReceive(context, intent);
	}

}
