/*
 * Tracks one in-app billing item from billing setup through purchase to recording the payment with
 * the Connect API. setBillingItem sets up an IabHelper, queries the inventory for the item's SKU,
 * and caches its SKU details and any owned purchase. buy then either reports an existing payment,
 * or launches the store purchase flow, posts the resulting order to the server and reloads the
 * user to confirm it. The observables share mutable fields (helper, item, purchase, details,
 * payment flag) that are read and written on the IO scheduler and in billing callbacks. The nested
 * Factory keeps one manager in a static field, so all callers share this state.
 */
package com.alvalix.connectcom.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.inappbilling.util.IabException;
import com.alvalix.connectcom.inappbilling.util.IabHelper;
import com.alvalix.connectcom.inappbilling.util.IabResult;
import com.alvalix.connectcom.inappbilling.util.Inventory;
import com.alvalix.connectcom.inappbilling.util.Purchase;
import com.alvalix.connectcom.inappbilling.util.SkuDetails;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.AuthSource;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BillingItemTransactionManager {
    private static final String BASE64_ENCODED_PUBLIC_KEY =
            "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * The activity result carrying this code must reach handleActivityResult so the helper can
     * finish the purchase flow.
     */
    private static final int PURCHASE_REQUEST_CODE = 1052;

    private final ConnectAPI connectAPI;
    private final UserRepository userRepository;

    private final Activity activity;
    private final Scheduler scheduler;

    /**
     * Assigned only after setup succeeds, so handleActivityResult ignores results until then.
     */
    private IabHelper iabHelper;

    private BillingItem billingItem;
    private Purchase purchase;
    private SkuDetails skuDetails;

    /**
     * Set from the user's payment record, either through setUser or through the user reloaded
     * after a post. Once true, buy and showBuyDialog skip the purchase.
     */
    private Boolean paymentComplete;

    @Inject
    public BillingItemTransactionManager(ConnectAPI connectAPI,
                                         UserRepository userRepository,
                                         Activity activity) {
        this.connectAPI = connectAPI;
        this.userRepository = userRepository;

        this.activity = activity;

        // Every public chain subscribes on the IO scheduler, so its work starts off the calling
        // thread.
        scheduler = Schedulers.io();

        billingItem = null;
        paymentComplete = false;
    }

    public boolean hasPayment() {
        return paymentComplete;
    }

    public boolean hasPurchase() {
        return purchase != null;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public boolean hasSkuDetails() {
        return skuDetails != null;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * Returns false while no helper exists; otherwise the helper decides whether the result
     * belongs to its purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public Observable<BillingItemTransactionManager> setBillingItem(BillingItem billingItem) {
        // The item is stored before the chain is subscribed, so a second call with the same item
        // returns at once even if the first chain never completed.
        if (this.billingItem == billingItem) {
            return Observable.just(this);
        }

        this.billingItem = billingItem;

        // The chain sets up the helper, queries the inventory with details for the one SKU, and
        // then caches the details and the purchase. A null inventory clears both.
        return getIabHelperObservable()
                .flatMap(new Func1<IabHelper, Observable<Inventory>>() {
                    @Override
                    public Observable<Inventory> call(IabHelper iabHelper) {
                        return getInventoryObservable();
                    }
                }).flatMap(new Func1<Inventory, Observable<BillingItemTransactionManager>>() {
                    @Override
                    public Observable<BillingItemTransactionManager> call(Inventory inventory) {
                        skuDetails = inventory == null ? null : inventory.getSkuDetails(billingItem.getSku());
                        purchase = inventory != null ? inventory.getPurchase(billingItem.getSku()) : null;

                        return Observable.just(BillingItemTransactionManager.this);
                    }
                })
                .subscribeOn(scheduler);
    }

    /**
     * Any payment object on the user counts as paid, and a null user clears the flag.
     */
    void setUser(User user) {
        paymentComplete = user != null && user.getPayment() != null;
    }

    private Observable<IabHelper> getIabHelperObservable() {
        // A new helper is built on each subscription, and the field is replaced only when setup
        // succeeds. A setup failure or a constructor exception goes to onError.
        return Observable.create(new Observable.OnSubscribe<IabHelper>() {
            @Override
            public void call(final Subscriber<? super IabHelper> subscriber) {
                try {
                    final IabHelper iabHelper = new IabHelper(activity, BASE64_ENCODED_PUBLIC_KEY);
                    iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            if (result.isSuccess()) {
                                BillingItemTransactionManager.this.iabHelper = iabHelper;

                                subscriber.onNext(iabHelper);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new Throwable(String.format("In app billing setup failed: %s", result)));
                            }
                        }
                    });
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(scheduler);
    }

    private Observable<Inventory> getInventoryObservable() {
        return Observable.create(new Observable.OnSubscribe<Inventory>() {
            @Override
            public void call(final Subscriber<? super Inventory> subscriber) {
                // The inventory is emitted without checking the IabResult, and the next step
                // handles a null inventory by clearing details and purchase.
                iabHelper.queryInventoryAsync(true,
                                              ImmutableList.of(billingItem.getSku()),
                                              new IabHelper.QueryInventoryFinishedListener() {
                                                  @Override
                                                  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                                      subscriber.onNext(inventory);
                                                      subscriber.onCompleted();
                                                  }
                                              });
            }
        });
    }

    public Observable<Boolean> buy(final Activity activity) {
        // The first check also posts an already-owned purchase found in the inventory, so a bought
        // but unrecorded item is settled without the store flow. If that check gives false, the
        // purchase comes from the cache or the store flow, and the second check posts it and
        // reloads the user. That second check's boolean is what the dialog receives.
        return getConnectUserHasPaymentObservable()
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean userHasPayment) {
                        return userHasPayment
                               ? Observable.just(true)
                               : getPurchaseObservable(activity)
                                       .flatMap(new Func1<Purchase, Observable<Boolean>>() {
                                           @Override
                                           public Observable<Boolean> call(Purchase purchase) {
                                               return getConnectUserHasPaymentObservable();
                                           }
                                       });
                    }
                })
                .subscribeOn(scheduler);
    }

    public void showBuyDialog(FragmentManager fragmentManager,
                              BillingDialog.BillingSuccessListener billingSuccessListener) {
        // Users who have already paid get the success callback directly and never see a dialog.
        if (paymentComplete) {
            billingSuccessListener.onSuccess();
        } else {
            // Needs an item set through setBillingItem. The fragment tag comes from the SKU; for
            // example, "android.test.purchased" gives "android.test.purchased_TAG".
            BillingDialog billingDialog = BillingDialogs.getBillingDialog(billingItem);
            billingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.SourceDialogTheme);

            String tag = String.format("%s_TAG", billingItem.getSku());

            billingDialog.initialize(this, billingSuccessListener);
            billingDialog.show(fragmentManager, tag);
        }
    }

    private Observable<Purchase> getPurchaseObservable(final Activity activity) {
        // Reuses a purchase found in the inventory instead of launching the flow again.
        return hasPurchase()
               ? Observable.just(getPurchase())
               : Observable.create(new Observable.OnSubscribe<Purchase>() {
                       @Override
                       public void call(final Subscriber<? super Purchase> subscriber) {
                           // The logged-in user's cuid is passed to launchPurchaseFlow as its
                           // extra data string.
                           LoggedInUser loggedInUser = userRepository.getLoggedInUser();
                           IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener =
                                   new IabHelper.OnIabPurchaseFinishedListener() {
                               public void onIabPurchaseFinished(IabResult result,
                                                                 Purchase purchase) {
                                   // 7: item already owned
                                   if (result.isSuccess() ||
                                           7 == result.getResponse()) {
                                       // On success or an already-owned result the purchase is
                                       // stored. For the static test item, a missing purchase
                                       // becomes an empty Purchase, so hasPurchase turns true. On
                                       // any other result nothing is emitted and the stream just
                                       // completes, so buy emits no value.
                                       BillingItemTransactionManager.this.purchase =
                                               BillingItem.TEST_PURCHASED == billingItem && purchase == null
                                               ? new Purchase()
                                               : purchase;

                                       // The downstream check and the price argument in
                                       // postUserPaymentResponseObservable are evaluated while the
                                       // observable is built inside onNext. So for the test item
                                       // the temporary empty details satisfy hasSkuDetails, and
                                       // they are reset to null afterward.
                                       if (!hasSkuDetails() && BillingItem.TEST_PURCHASED == billingItem) {
                                           skuDetails = new SkuDetails();
                                           subscriber.onNext(purchase);
                                           skuDetails = null;
                                       } else {
                                           subscriber.onNext(purchase);
                                       }
                                   }

                                   subscriber.onCompleted();
                               }
                           };

                           iabHelper.launchPurchaseFlow(activity,
                                                        billingItem.getSku(),
                                                        PURCHASE_REQUEST_CODE,
                                                        onIabPurchaseFinishedListener,
                                                        loggedInUser.getCuid());
                       }
                   });
    }

    /**
     * Posts only when both a purchase and SKU details are cached, and otherwise emits false. The
     * fixed "1" and "3" arguments are sent unchanged alongside the price and the order id.
     */
    private Observable<Boolean> postUserPaymentResponseObservable() {
        LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        String userId = loggedInUser.getId();
        String sessionToken = loggedInUser.getSessionToken();

        return hasPurchase() && hasSkuDetails()
               ? connectAPI.postUserPayment(userId,
                                            sessionToken,
                                            "1",
                                            getSkuDetails().getPrice(),
                                            "3",
                                            getPurchase().getOrderId())
                               .flatMap(new Func1<UserPaymentResponse, Observable<Boolean>>() {
                                   @Override
                                   public Observable<Boolean> call(UserPaymentResponse userPaymentResponse) {
                                       // The static test purchase is consumed after posting so it
                                       // can be bought again. A consume failure is logged and does
                                       // not change the emitted result.
                                       if (BillingItem.TEST_PURCHASED == billingItem) {
                                           try {
                                               iabHelper.consumeTestPurchase();
                                           } catch (IabException e) {
                                               Ln.e(e);
                                           }
                                       }

                                       return Observable.just(userPaymentResponse.isSuccess());
                                   }
                               })
                               .subscribeOn(scheduler)
               : Observable.just(false);
    }

    /**
     * Returns true without network calls once the user has paid. Otherwise it posts the cached
     * purchase and, only when the post succeeds, reloads the user object. For example, a
     * successful post whose reloaded user has no payment gives false.
     */
    private Observable<Boolean> getConnectUserHasPaymentObservable() {
        LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        final String userId = loggedInUser.getId();
        final String sessionToken = loggedInUser.getSessionToken();

        return paymentComplete
               ? Observable.just(true)
               : postUserPaymentResponseObservable()
                       .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                           @Override
                           public Observable<Boolean> call(Boolean isSuccess) {
                               return !isSuccess
                                      ? Observable.just(false)
                                      : connectAPI.getUserObject(userId, sessionToken)
                                              .flatMap(new Func1<LoginResponse, Observable<Boolean>>() {
                                                  @Override
                                                  public Observable<Boolean> call(LoginResponse loginResponse) {
                                                      // A null response leaves the flag false.
                                                      paymentComplete = loginResponse != null &&
                                                              loginResponse.getUser().getPayment() != null;

                                                      return Observable.just(paymentComplete);
                                                  }
                                              });
                           }
                       }).subscribeOn(scheduler);
    }

    /**
     * Wraps asynchronous consumption of a purchase and emits whether it succeeded. An exception
     * thrown while starting the consume goes to onError.
     */
    private Observable<Boolean> consumePurchase(final Purchase purchase) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    iabHelper.consumeAsync(purchase,
                                           new IabHelper.OnConsumeFinishedListener() {
                                               public void onConsumeFinished(Purchase purchase,
                                                                             IabResult result) {
                                                   subscriber.onNext(result.isSuccess());
                                                   subscriber.onCompleted();
                                               }
                                           });
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        });
    }

    /**
     * The injected dependencies come from RoboGuice. The manager lives in a static field, so the
     * first factory that creates it fixes the activity and API for every later factory.
     */
    public static class Factory {
        @Inject private ConnectAPI connectAPI;
        @Inject private UserRepository userRepository;
        @Inject private Activity activity;

        private static BillingItemTransactionManager billingItemTransactionManager;

        /**
         * Later calls only switch the item through setBillingItem. The returned observable must be
         * subscribed before setup and the inventory query run.
         */
        public Observable<BillingItemTransactionManager> createObservable(BillingItem billingItem) {
            if (billingItemTransactionManager == null) {
                billingItemTransactionManager = new BillingItemTransactionManager(connectAPI, userRepository, activity);
            }

            return billingItemTransactionManager.setBillingItem(billingItem);
        }

        /**
         * With a manager present, this updates its payment flag directly. Without one, a non-null
         * user triggers creation for the item AuthSource.LINKED_IN gives for this activity, and
         * the flag is set once setup and the inventory query finish; errors are ignored. A null
         * user with no manager does nothing.
         */
        public void setUser(final User user) {
            if (billingItemTransactionManager != null) {
                billingItemTransactionManager.setUser(user);
            } else if (user != null) {
                createObservable(AuthSource.LINKED_IN.getBillingItem(activity))
                        .subscribe(new Subscriber<BillingItemTransactionManager>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BillingItemTransactionManager billingManager) {
                                billingManager.setUser(user);
                            }
                        });
            }
        }

        public void setLoginResponse(LoginResponse loginResponse) {
            // A null response counts as no user.
            setUser(loginResponse == null ? null : loginResponse.getUser());
        }
    }
}
