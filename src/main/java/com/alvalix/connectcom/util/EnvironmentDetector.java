/*
 * Tells whether the package named by the context is signed with a certificate whose text form
 * equals DEBUGKEY. The package's signatures are fetched with GET_SIGNATURES and each is logged at
 * debug level, but only the first is compared. A package the manager cannot find yields false.
 */
package com.alvalix.connectcom.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import roboguice.util.Ln;

public class EnvironmentDetector {
    /**
     * Compared verbatim with Signature.toCharsString(), the hex text of the certificate bytes, so
     * any difference in case or spacing stops a match.
     */
    static final String DEBUGKEY =
            "308201e53082014ea003020102020453c87a19300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3134303731383031333632355a170d3434303731303031333632355a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100ba3b426b77ebb1756a8158bd094ba0ccb48cd21fd354b989a205b06ee2900c82146cefb6e4e53e35b8fecd82164eaf9607d7bf2427ec90b058bd2275a1fb41f8687cbde72079d236637329eca7e25b7c81596f72a2b3da143f387c0fd16645a66ada92b59dce0b4a0c193058f56988bd8a583d6e4d2e676d8e77a4595b6065190203010001300d06092a864886f70d0101050500038181006a546a145362db8c5468954da34a1987bf63182830a006b7ce1325be2fe8dc91941077389e07451fd7c1d772b740020d117516a9a40df2281ad2e7a08d8ec35b30f5f315a5dfbb3b0613e6c772200420e98cf1faf38835a2b641a2ebff1d93831149fb539cd3aec443e652835cc6314ef2d5c033a17d429c079b6209ad9520fd";

    public static boolean isSignedWithDebugKey(Context context, Class<?> cls) {
        boolean ret = false;
        try {
            // The component is built only to obtain the context's package name for the lookup.
            ComponentName comp = new ComponentName(context, cls);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    comp.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] sigs = pinfo.signatures;
            for (Signature sig : sigs) {
                String output = sig.toCharsString();
                Ln.d(output);

            }

            // With several signers only sigs[0] decides the result, so a match elsewhere in the
            // array is ignored.
            if (DEBUGKEY.equals(sigs[0].toCharsString())) {
                ret = true;
                Ln.d("package has been signed with the debug key");
            } else {
                Ln.d("package signed with a key other than the debug key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        return ret;

    }
}
