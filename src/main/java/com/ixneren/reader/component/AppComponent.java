/*
 * Declares a Dagger component scoped @Singleton whose graph comes from AppModule and
 * BookApiModule. Dagger generates the implementation, and each inject method fills the @Inject
 * fields and methods of the object passed in: activities, fragments, dialogs, views, a service and
 * two helpers. The component does not create these objects. Each target must get a component
 * instance and call inject on itself before reading injected fields, which hold defaults until
 * then. Any @Singleton-scoped binding in the modules is shared by every target that uses the same
 * component instance.
 */
package com.ixneren.reader.component;

import com.ixneren.reader.module.AppModule;
import com.ixneren.reader.module.BookApiModule;
import com.ixneren.reader.service.ChapterDownloadService;
import com.ixneren.reader.ui.activity.AuthorBooksActivity;
import com.ixneren.reader.ui.activity.AuthorPageActivity;
import com.ixneren.reader.ui.activity.BookCommentAreaActivity;
import com.ixneren.reader.ui.activity.BookCommentDetailActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.BookDirectoryActivity;
import com.ixneren.reader.ui.activity.ChapterDownloadActivity;
import com.ixneren.reader.ui.activity.CommentBookActivity;
import com.ixneren.reader.ui.activity.ConsumeRecordActivity;
import com.ixneren.reader.ui.activity.ExploreHistoryActivity;
import com.ixneren.reader.ui.activity.FansRanklistActivity;
import com.ixneren.reader.ui.activity.ImportLocalBook;
import com.ixneren.reader.ui.activity.JingXuanBooksActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.ManageBookshelfActivity;
import com.ixneren.reader.ui.activity.MonthPaymentActivity;
import com.ixneren.reader.ui.activity.MyAccountActivity;
import com.ixneren.reader.ui.activity.MyCouponListActivity;
import com.ixneren.reader.ui.activity.NewLoginActivity;
import com.ixneren.reader.ui.activity.OrderRecordActivity;
import com.ixneren.reader.ui.activity.RanklistActivity;
import com.ixneren.reader.ui.activity.RanklistTop3Activity;
import com.ixneren.reader.ui.activity.ReaderAllInteractionListActivity;
import com.ixneren.reader.ui.activity.ReaderBookShelfActivity;
import com.ixneren.reader.ui.activity.ReaderPageActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.ui.activity.RechargeActivity;
import com.ixneren.reader.ui.activity.RegistActivity;
import com.ixneren.reader.ui.activity.SearchActivity;
import com.ixneren.reader.ui.activity.SettingActivity;
import com.ixneren.reader.ui.activity.SimilarBookActivity;
import com.ixneren.reader.ui.activity.TodayFreeActivity;
import com.ixneren.reader.ui.activity.TopicActivity;
import com.ixneren.reader.ui.dialog.FirstSendFreeDialog;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.dialog.RechargeBookCurrencyDialog;
import com.ixneren.reader.ui.dialog.RewardBookDialog;
import com.ixneren.reader.ui.dialog.SendFreeSuccDialog;
import com.ixneren.reader.ui.fragment.BookRoomFragment;
import com.ixneren.reader.ui.fragment.BookRoomTwoLevelFragment;
import com.ixneren.reader.ui.fragment.BookShelfFragment;
import com.ixneren.reader.ui.fragment.BookStoreMonthPaymentFragment;
import com.ixneren.reader.ui.fragment.FansRankListFragment;
import com.ixneren.reader.ui.fragment.MonthPaymentTwoLevelFragment;
import com.ixneren.reader.ui.fragment.RankListMaleFragment;
import com.ixneren.reader.ui.fragment.ReaderBookCommentListFragment;
import com.ixneren.reader.ui.fragment.ReaderCommentReplyListFragment;
import com.ixneren.reader.ui.fragment.RewardRankListFragment;
import com.ixneren.reader.ui.fragment.SearchResultFragment;
import com.ixneren.reader.ui.fragment.UserCenterFragment;
import com.ixneren.reader.ui.fragment.WellChosenFragment;
import com.ixneren.reader.view.ReaderCustomView;
import com.lordalio.module.read.util.ChapterHelper;
import com.lordalio.module.reader.view.BookEndPageView;

import dagger.Component;

import javax.inject.Singleton;

// 用于Dagger注入的接口
@Singleton
@Component(modules = {AppModule.class, BookApiModule.class})
public interface AppComponent {
    // The system constructs services, so the call must come from the service itself.
    void inject(ChapterDownloadService chapterDownloadService);

    // Member injection follows the declared parameter type: Dagger fills members of
    // BookDetailActivity and its supertypes, not those of a subclass passed in, so a subclass
    // needs its own method here.
    void inject(BookDetailActivity bookDetailActivity);

    void inject(SimilarBookActivity similarBookActivity);

    void inject(ManageBookshelfActivity manageBookshelfActivity);

    void inject(BookDirectoryActivity bookDirectoryActivity);

    // Overloads are told apart only by parameter type, so each class can appear only once in this
    // list.
    void inject(ImportLocalBook importLocalBook);

    void inject(ChapterDownloadActivity chapterDownloadActivity);

    void inject(ReaderMainActivity readerMainActivity);

    // Parameter names need not match the type; only the type decides which members are filled.
    void inject(BookStoreMonthPaymentFragment monthPaymentFragment);

    void inject(MainActivity mainActivity);

    void inject(BookRoomFragment bookRoomFragment);

    void inject(BookRoomTwoLevelFragment bookRoomTwoLevelFragment);

    void inject(UserCenterFragment userCenterFragment);

    // To Dagger, dialogs are plain objects, so each dialog instance must call inject on itself or
    // be injected by whoever builds it.
    void inject(SendFreeSuccDialog sendFreeSuccDialog);

    void inject(MyCouponListActivity myCouponListActivity);

    // Calling inject again on an instance reassigns its fields; with unscoped bindings, that means
    // new objects on each call.
    void inject(OpenVipDialog openVipDialog);

    void inject(FirstSendFreeDialog firstSendFreeDialog);

    void inject(RechargeBookCurrencyDialog rechargeBookCurrencyDialog);

    void inject(WellChosenFragment wellChosenFragment);

    void inject(AuthorPageActivity authorPageActivity);

    void inject(AuthorBooksActivity authorBooksActivity);

    void inject(LoginActivity loginActivity);

    void inject(NewLoginActivity newLoginActivity);

    void inject(RegistActivity registActivity);

    void inject(SettingActivity settingActivity);

    // A custom view gets its members after construction, so injected fields are null inside its
    // constructor unless inject is called there.
    void inject(ReaderCustomView readerCustomView);

    void inject(BookShelfFragment bookShelfFragment);

    void inject(RankListMaleFragment rankListMaleFragment);

    void inject(SearchResultFragment searchResultFragment);

    // Dagger checks at compile time that every @Inject member of each listed type has a binding in
    // the two modules or an @Inject constructor; a missing one fails the build.
    void inject(ChapterHelper chapterHelper);

    void inject(RewardRankListFragment rewardRankListFragment);

    void inject(OrderRecordActivity orderRecordActivity);

    void inject(ConsumeRecordActivity consumeRecordActivity);

    void inject(JingXuanBooksActivity jinGXuanBooksActivity);

    void inject(TopicActivity topicActivity);

    void inject(FansRankListFragment fansRankListFragment);

    void inject(ReaderAllInteractionListActivity readerAllInteractionListActivity);

    void inject(ReaderCommentReplyListFragment readerCommentReplyListFragment);

    void inject(ReaderBookShelfActivity readerBookShelfActivity);

    void inject(ReaderPageActivity readerPageActivity);

    void inject(RanklistActivity ranklistActivity);

    void inject(RanklistTop3Activity rankListTop3Activity);

    void inject(CommentBookActivity commentBookActivity);

    void inject(ReaderBookCommentListFragment readerBookCommentListFragment);

    void inject(FansRanklistActivity fansRanklistActivity);

    void inject(RechargeActivity rechargeActivity);

    void inject(TodayFreeActivity todayFreeActivity);

    void inject(RewardBookDialog rewardBookDialog);

    void inject(MonthPaymentTwoLevelFragment monthPaymentTwoLevelFragment);

    void inject(MonthPaymentActivity monthPaymentActivity);

    void inject(ExploreHistoryActivity exploreHistoryActivity);

    void inject(MyAccountActivity myAccountActivity);

    // This view belongs to another package yet draws on the same graph, so its injected types must
    // also be provided by AppModule or BookApiModule.
    void inject(BookEndPageView bookEndPageView);

    void inject(BookCommentAreaActivity bookCommentAreaActivity);

    void inject(BookCommentDetailActivity bookCommentDetailActivity);

    // If a listed class has no @Inject members, its method compiles to a no-op.
    void inject(SearchActivity searchActivity);

}
