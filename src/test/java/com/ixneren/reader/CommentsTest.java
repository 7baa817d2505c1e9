/*
 * Robolectric tests cover a book's comment area, writing comments, replies with faces and
 * mentions, rewards from the book detail page, the reward and fan ranks and a reader's page,
 * checking lists, toasts and the activity each click starts. Each test resets TestApp and logs
 * out, so every action that needs an account goes to LoginActivity until TestApp.login is called.
 * Local static helpers build intents, pick menu items and read list sizes from fragments' recycler
 * views; the others come from DetailTest. The comment and reply tests also check the server data
 * through TestApp.api() to show that rejected input sent nothing.
 */
package com.ixneren.reader;

import static com.ixneren.reader.DetailTest.click;
import static com.ixneren.reader.DetailTest.cls;
import static com.ixneren.reader.DetailTest.detail;
import static com.ixneren.reader.DetailTest.listed;
import static com.ixneren.reader.DetailTest.open;
import static com.ixneren.reader.DetailTest.rows;
import static com.ixneren.reader.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixneren.reader.model.CommentAreaData;
import com.ixneren.reader.model.CommentDetail;
import com.ixneren.reader.model.FansRankListData;
import com.ixneren.reader.ui.activity.BookCommentAreaActivity;
import com.ixneren.reader.ui.activity.BookCommentDetailActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.CommentBookActivity;
import com.ixneren.reader.ui.activity.FansRanklistActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.ReaderAllCommentActivity;
import com.ixneren.reader.ui.activity.ReaderAllInteractionListActivity;
import com.ixneren.reader.ui.activity.ReaderBookShelfActivity;
import com.ixneren.reader.ui.activity.ReaderPageActivity;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Comments, replies, rewards, ranks and reader pages (J43-J48), with the comment length and login checks. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Logging out after the reset makes every login-gated path start from the logged-out
        // branch.
        ReaderApplication.getInstance().logout();
    }

    /**
     * The book id goes in as a long extra, so the screen must read it as a long.
     */
    static Intent area(long bid) {
        return new Intent(RuntimeEnvironment.getApplication(), BookCommentAreaActivity.class).putExtra("bid", bid);
    }

    /**
     * "id" holds the book id as a long and "comment_id" holds the comment id as a string.
     */
    static Intent commentDetail(long bid, String cid) {
        return new Intent(RuntimeEnvironment.getApplication(), BookCommentDetailActivity.class)
                .putExtra("id", bid).putExtra("comment_id", cid);
    }

    /**
     * Calls the menu handler directly with a fake item of that id and returns the activity it
     * started, or null if it started none.
     */
    static Intent menu(Activity a, int item) {
        a.onOptionsItemSelected(new RoboMenuItem(item));
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static List<Integer> sizes(AppCompatActivity a) {
        List<Integer> sizes = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.recyclerview) != null) sizes.add(listedIn(f).size());
        }
        return sizes;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> listedIn(Fragment f) {
        // The cast assumes the recyclerview's adapter is a BaseRecyclerAdapter, and returns the
        // data it holds.
        return ((BaseRecyclerAdapter<T>) ((RecyclerView) f.getView().findViewById(R.id.recyclerview)).getAdapter()).getAllData();
    }

    @Test
    public void commentAreaListsTheCommentsAndLeadsOn() throws Exception {
        // Book 1001 has three comments in the test data; a row opens the comment detail and its
        // avatar opens the writer's page.
        BookCommentAreaActivity a = open(area(1001));
        List<CommentAreaData.Comment> comments = listed(a);
        assertEquals(3, comments.size());
        RecyclerView rv = rows(a, R.id.recyclerview);
        assertEquals(BookCommentDetailActivity.class.getName(), cls(click(a, rv.getChildAt(0))));
        Intent reader = click(a, rv.getChildAt(0).findViewById(R.id.avatar_layout));
        assertEquals(ReaderPageActivity.class.getName(), cls(reader));
        assertEquals(comments.get(0).uid, reader.getLongExtra("userId", 0));
        // The comment menu needs an account: logged out it starts LoginActivity, and after logging
        // in it starts the comment editor.
        assertEquals(LoginActivity.class.getName(), cls(menu(a, R.id.action_comment)));
        TestApp.login("reader01", "read123456");
        assertEquals(CommentBookActivity.class.getName(), cls(menu(a, R.id.action_comment)));
    }

    static CommentBookActivity write(String title, String content) throws Exception {
        // Writes on book 2002 with a rating of 4, sends, then allows 700 ms for the request and
        // its toast.
        CommentBookActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CommentBookActivity.class).putExtra("bid", 2002L));
        ((EditText) a.findViewById(R.id.et_title)).setText(title);
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        ((RatingBar) a.findViewById(R.id.rb_score)).setRating(4);
        a.findViewById(R.id.tv_send).performClick();
        TestApp.idle(700);
        return a;
    }

    @Test
    public void writtenCommentArrivesWithItsTitleAndContent() throws Exception {
        TestApp.login("reader01", "read123456");
        CommentBookActivity a = write("山中岁月", "这本书写得真细腻，读来像喝一碗热汤。");
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The new comment must come first on page 1 of book 2002, with the logged-in account's
        // nickname in its marks.
        CommentAreaData.Comment c = TestApp.api().getCommentAreaData(2002, 1).toBlocking().first().data.get(0);
        assertEquals("山中岁月", c.title);
        assertEquals("这本书写得真细腻，读来像喝一碗热汤。", c.summary);
        assertEquals("书虫小林", c.marks.nick_name);
    }

    @Test
    public void commentNeedsLoginATitleAndFiveRealCharacters() throws Exception {
        // Logged out, sending goes to LoginActivity before any check of the text.
        CommentBookActivity a = write("标题", "足够长的内容了");
        assertEquals(LoginActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        TestApp.login("reader01", "read123456");
        // The count from before must still hold after three rejected writes, so none of them
        // reached the server.
        int before = TestApp.api().getCommentAreaData(2002, 1).toBlocking().first().data.size();
        write("", "足够长的内容了");
        assertEquals("请输入书评标题", ShadowToast.getTextOfLatestToast());
        write("标题", "太短了");
        assertEquals("书评内容至少5个字！", ShadowToast.getTextOfLatestToast());
        // Eleven raw characters, but two bracketed faces and punctuation, still fail the
        // five-character rule, as does the three-character content.
        write("标题", "[微笑][微笑]！！！");
        assertEquals("书评内容至少5个字！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.api().getCommentAreaData(2002, 1).toBlocking().first().data.size());
    }

    @Test
    public void replyWithAFaceAndAMention() throws Exception {
        TestApp.login("reader02", "read654321");
        BookCommentDetailActivity a = open(commentDetail(1001, "1"));
        RecyclerView rv = rows(a, R.id.recyclerview);
        // Comment 1 of book 1001 shows a count of 2 and lists exactly two replies.
        assertEquals("2", text(rv, R.id.tv_comment_count));
        assertEquals(rv.getWidth(), rv.getChildAt(0).getWidth());   // the comment's header spans the list
        List<CommentDetail.Reply> replies = listed(a);
        assertEquals(2, replies.size());

        View faces = a.findViewById(R.id.comment_input_faces_view);
        // The face switch shows the face grid after a short wait.
        a.findViewById(R.id.btn_emo_switch).performClick();
        TestApp.idle(100);
        assertEquals(View.VISIBLE, faces.getVisibility());
        GridView grid = (GridView) faces;
        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("好]");                       // a "]" with no "[" before it: the delete key takes it alone
        input.setSelection(2);
        // The grid's last item deletes at the cursor, placed at 2, after the "]".
        grid.performItemClick(null, grid.getCount() - 1, 0);
        assertEquals("好", input.getText().toString());
        input.setText("");
        // The first item inserts a single bracketed face into the empty input.
        grid.performItemClick(null, 0, 0);
        assertTrue(input.getText().toString().matches("\\[.+\\]"));

        rows(a, R.id.recyclerview).getChildAt(1).performClick(); // the first reply, below the header
        // Tapping a reply turns the hint into a mention of that reply's nickname.
        assertEquals("@" + replies.get(0).marks.nick_name + "：", input.getHint().toString());
        input.append("说得对，我也这么想");
        // The sent reply is appended third, its content begins with the mention and holds the
        // typed text, and the hint is cleared afterwards.
        a.findViewById(R.id.tv_send_comment).performClick();
        TestApp.idle(700);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        List<CommentDetail.Reply> now = listed(a);
        assertEquals(3, now.size());
        assertTrue(now.get(2).content.startsWith("@") && now.get(2).content.contains("说得对，我也这么想"));
        assertEquals("", input.getHint().toString());
    }

    @Test
    public void replyNeedsLoginAndFiveCharacters() throws Exception {
        BookCommentDetailActivity a = open(commentDetail(1001, "2"));
        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("足够长的回复");
        // Logged out, sending opens LoginActivity; after login a two-character reply only toasts,
        // and comment 2 keeps its empty reply list.
        assertEquals(LoginActivity.class.getName(), cls(click(a, a.findViewById(R.id.tv_send_comment))));
        TestApp.login("reader02", "read654321");
        input.setText("太短");
        a.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("回复内容至少5个字！", ShadowToast.getTextOfLatestToast());
        TestApp.idle(300);
        assertEquals(0, ((List<?>) listed(a)).size());
    }

    @Test
    public void rewardFromDetailOrdersAndComesBackUnpaid() throws Exception {
        BookDetailActivity a = open(detail("1001"));
        // The reward button needs an account; once logged in it opens a bottom sheet dialog.
        assertEquals(LoginActivity.class.getName(), cls(click(a, a.findViewById(R.id.tv_reward))));
        TestApp.login("reader01", "read123456");
        click(a, a.findViewById(R.id.tv_reward));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_1).performClick(); // WeChat, the default, is not installed
        TestApp.idle(600);
        assertEquals("无法支付，请安装微信！", ShadowToast.getTextOfLatestToast());
        // After choosing Alipay, tv_2 carries the 8-yuan amount and places that order.
        sheet.findViewById(R.id.rb_alipay).performClick();
        assertEquals("8元", text(sheet.getWindow().getDecorView(), R.id.tv_2));   // what tv_2 orders
        sheet.findViewById(R.id.tv_2).performClick();
        // the order is made unpaid; Alipay's SDK, with no Alipay app here, answers without paying
        TextView result = null;
        // Polls up to 40 times at 500 ms, about twenty seconds, for the result dialog's text view.
        for (int i = 0; i < 40 && result == null; i++) {
            TestApp.idle(500);
            result = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_textContent);
        }
        assertFalse(sheet.isShowing());
        assertEquals("打赏失败 , 请稍后重试", result.getText().toString());
    }

    /**
     * Selects the page, waits for it to load, and sums each listed record's num from the fragment
     * the adapter returns for that page.
     */
    static int fanValues(AppCompatActivity a, int page) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(page);
        TestApp.idle(700);
        int sum = 0;
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(page);
        for (Object r : listedIn(f)) sum += ((FansRankListData.Page.Record) r).obj.num;
        return sum;
    }

    @Test
    public void rewardAndFansRanksHaveThreePeriods() throws Exception {
        BookDetailActivity a = open(detail("1001"));
        Intent reward = click(a, rows(a, R.id.recyclerView).findViewById(R.id.tv_hongbao_rank));
        // The reward rank shows three lists, for the week, the month and all time, holding 1, 2
        // and 2 entries.
        assertEquals("[1, 2, 2]", sizes(open(reward)).toString()); // rewards of the week, the month, all time

        Intent fans = menu(a, R.id.action_fans_rank);
        assertEquals(FansRanklistActivity.class.getName(), cls(fans));
        AppCompatActivity fansRank = open(fans);
        // All three sums are read from the same fans-rank screen, selecting pages 0, 1 and 2 in
        // turn.
        int week = fanValues(fansRank, 0), month = fanValues(fansRank, 1), total = fanValues(fansRank, 2);
        assertEquals(200, month - week); // a reward ten days old
        // The month and all-time sums match, so no reward in the test data is older than a month.
        assertEquals(month, total);
    }

    @Test
    public void readerPageLeadsToTheReadersLists() throws Exception {
        // Reader 10001's page shows their nickname and a shelf of two books, and links to their
        // shelf, interaction and comment lists.
        ReaderPageActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ReaderPageActivity.class).putExtra("userId", 10001L));
        assertEquals("书虫小林", text(page.getWindow().getDecorView(), R.id.tv_nickname));
        assertEquals("书架(2)", text(page.getWindow().getDecorView(), R.id.tv_shelf));
        Intent shelf = click(page, page.findViewById(R.id.tv_shelf));
        assertEquals(ReaderBookShelfActivity.class.getName(), cls(shelf));
        assertEquals(2, DetailTest.<Object>listed(open(shelf)).size());
        Intent inter = click(page, page.findViewById(R.id.tv_interaction));
        assertEquals(ReaderAllInteractionListActivity.class.getName(), cls(inter));
        assertTrue(DetailTest.<Object>listed(open(inter)).size() > 0);
        Intent all = click(page, page.findViewById(R.id.tv_comment));
        assertEquals(ReaderAllCommentActivity.class.getName(), cls(all));
        // The all-comments intent is opened with user 10003 instead, whose lists hold two
        // commented books and one reply.
        AppCompatActivity comments = open(all.putExtra("userId", 10003L));
        assertEquals("[2, 1]", sizes(comments).toString()); // books commented on, replies
        assertEquals("竹林听雨", text(rows(comments, R.id.recyclerview), R.id.username));
    }
}
