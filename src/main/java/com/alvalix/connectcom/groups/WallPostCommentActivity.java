/*
 * Shows the comments of one wall post and lets the logged-in user add new ones. onCreate loads the
 * post by the id passed in the intent, keeps only entries whose type is "comment", and hands that
 * same list to the adapter, so addPostComment can append to it and refresh the view directly. A
 * new comment appears at once and the shown count goes up, then sendComment posts it to the server
 * and stores the server's reply locally. The count label is the post's stored count plus
 * addedCommentsNumber, set in onStart and after each send.
 */
package com.alvalix.connectcom.groups;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.people.ThumbnailService;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class WallPostCommentActivity extends ConnectActivity {

    private ListView postCommentsListView;
    private WallPostCommentAdapter adapter;
    /**
     * Shared with the adapter as its backing list; appending here and calling notifyDataSetChanged
     * is how new rows appear.
     */
    private ArrayList<PostComment> postCommentsList;
    private WallPost wallPost;
    private String wallPostId;
    public static final String EXTRA_WALL_POST_ID = "extra_wall_post_id";
    private TextView sendButton;
    private TextView commentsNumberTextView;
    private TextView inputText;
    /**
     * Comments sent from this screen since it was created; added to the stored count because the
     * loaded wallPost is never changed here.
     */
    private int addedCommentsNumber;

    @Inject private ThumbnailService thumbnailService;
    @Inject private UserRepository userRepository;
    @Inject private ChatAPI chatAPI;

    /**
     * Builds the intent that opens this screen; onCreate reads the id back under
     * EXTRA_WALL_POST_ID.
     */
    public static Intent newIntent(Context context, String wallPostId) {
        Intent result = new Intent(context, WallPostCommentActivity.class);
        result.putExtra(EXTRA_WALL_POST_ID, wallPostId);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.wall_post_comment_activity);

        final ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            throw new AssertionError("ComposeChatActivity requires an ActionBar");
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (savedState != null) {
            this.wallPostId = getIntent().getStringExtra(EXTRA_WALL_POST_ID);
        } else {
            this.wallPostId = getIntent().getStringExtra(EXTRA_WALL_POST_ID);
        }

        // Looks up the post by its id and takes the first result, so the lookup must return at
        // least one post or get(0) throws.
        this.wallPost = WallPost.getGroupPosts(wallPostId, false).get(0);

        this.postCommentsList = new ArrayList<PostComment>();

        // Only entries typed "comment" are shown; any other type in the post's comment list is
        // skipped.
        for (PostComment p : wallPost.getComments()) {
            if (p.getType().equals("comment")) {
                postCommentsList.add(p);
            }
        }

        this.adapter = new WallPostCommentAdapter(this, postCommentsList);
        this.postCommentsListView = (ListView) findViewById(R.id.comments_list_view);
        this.postCommentsListView.setAdapter(adapter);

        this.sendButton = (TextView) findViewById(R.id.send_button);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPostComment(v);
            }
        });

        this.inputText = (EditText) findViewById(R.id.input_text);
        this.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the field holds at least one character,
                // spaces included.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.commentsNumberTextView = (TextView) findViewById(R.id.comments_number);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedState){
        super.onSaveInstanceState(savedState);
        savedState.putString(EXTRA_WALL_POST_ID, this.wallPostId);
    }

    @Override
    public void onStart(){
        super.onStart();
        // The count comes from the stored post plus the comments added on this screen, not from
        // the list size.
        int commentsNumber = wallPost.getCommentsNumber() + this.addedCommentsNumber;
        this.commentsNumberTextView
                .setText(String.valueOf(commentsNumber) + " " + getResources().getString(R.string.comments));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void addPostComment(View v){
        // Empty or whitespace-only input creates nothing, but the field is still cleared below.
        if(!((inputText.getText().toString().trim()).equals(""))){
            // The new comment has a null id, the logged-in user's cuid as author and the current
            // time in epoch milliseconds.
            PostComment postComment = PostComment.create(null, "comment", wallPostId, this.inputText.getText().toString(), userRepository.getLoggedInUser().getCuid(), new Date().getTime());
            hideKeyboard();
            // The row is shown before the server answers, since this list is the adapter's own
            // backing list.
            this.postCommentsList.add(postComment);
            this.adapter.notifyDataSetChanged();
            this.addedCommentsNumber++;
            int commentsNumber = wallPost.getCommentsNumber() + this.addedCommentsNumber;
            // The count is the stored count plus the comments added on this screen so far.
            this.commentsNumberTextView
                    .setText(String.valueOf(commentsNumber) + " " + getResources().getString(R.string.comments));
            sendComment(postComment);
        }
        this.inputText.setText("");
    }

    private void sendComment(PostComment postComment) {
        // The reply is handled on the main thread: on success the server's version of the comment
        // is written to the local database; on failure only a toast is shown and the row added
        // locally stays in the list.
        chatAPI.createComment(userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(), postComment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostComment>() {
                    @Override
                    public void call(PostComment response) {
                        // Store in DB
                        response.insertDB();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getApplication(), R.string.error_try_again, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Closes the soft keyboard for the input field's window and also hides the send button.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.inputText.getWindowToken(), 0);
        sendButton.setVisibility(View.GONE);
    }
}
