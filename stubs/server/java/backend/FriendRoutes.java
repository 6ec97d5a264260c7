package backend;

import backend.Store.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends: requests (ask, confirm or refuse), the member's friend list, one request or friendship,
 * delete, remark names. Part of the backend replacement. One record per direction: a request is
 * the asker's record (Status 1 asked, 2 refused); accepting it makes it Status 0 and adds the
 * other member's record, so each side keeps its own remark name. The app sends a record's Id
 * (FriendsList.Id) to Delete and RemarkName.
 */
class FriendRoutes {

    static final int ACCEPTED = 0, ASKED = 1, REFUSED = 2;

    /** One record (FriendsList); the two members are filled in when answering. */
    static class Relation {
        String Id;
        String OwnerId;
        Member OwnerMember;
        String FriendId;
        Member FriendMember;
        String Message;
        String AskDate;
        int Status;
        String ConfrimDate;
        String RemarkName;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        List<Relation> relations = store.load("friends", Relation[].class);

        server.memberRoute("/Api/Friend/Ask", call -> {
            Member friend = store.member(call.param("IdNo"));
            if (friend == null) {
                return Reply.fail("该用户不存在");
            }
            if (friend == call.member) {
                return Reply.fail("不能添加自己为好友");
            }
            for (Relation r : relations) {
                if (r.OwnerId.equals(call.member.Id) && r.FriendId.equals(friend.Id) && r.Status != REFUSED) {
                    return Reply.fail(r.Status == ACCEPTED ? "对方已是您的好友" : "已发送过好友请求，请等待对方确认");
                }
            }
            Relation r = new Relation();
            r.Id = store.newId();
            r.OwnerId = call.member.Id;
            r.FriendId = friend.Id;
            r.Message = call.param("Message");
            r.AskDate = Store.now();
            r.Status = ASKED;
            relations.add(r);
            return Reply.ok("好友请求已发送", null);
        });
        server.memberRoute("/Api/Friend/Confirm", call -> {
            Relation r = find(relations, call.param("Id"));
            if (r == null || !r.FriendId.equals(call.member.Id)) {
                return Reply.fail("好友请求不存在");
            }
            if (r.Status != ASKED) {
                return Reply.fail("该好友请求已处理");
            }
            r.ConfrimDate = Store.now();
            if (!"true".equals(call.param("Result"))) {
                r.Status = REFUSED;
                return Reply.ok("已拒绝好友请求", null);
            }
            r.Status = ACCEPTED;
            Relation back = new Relation();
            back.Id = store.newId();
            back.OwnerId = r.FriendId;
            back.FriendId = r.OwnerId;
            back.Message = r.Message;
            back.AskDate = r.AskDate;
            back.ConfrimDate = r.ConfrimDate;
            back.Status = ACCEPTED;
            relations.add(back);
            return Reply.ok("已添加好友", null);
        });
        server.memberRoute("/Api/Friend/List", call -> {
            List<Relation> rows = new ArrayList<>();
            for (Relation r : relations) {
                if (r.OwnerId.equals(call.member.Id)) {
                    rows.add(fill(store, r));
                }
            }
            return Reply.ok("", rows);
        });
        server.memberRoute("/Api/Friend/Get", call -> {
            Relation r = find(relations, call.param("Id"));
            if (r == null || !r.OwnerId.equals(call.member.Id) && !r.FriendId.equals(call.member.Id)) {
                return Reply.fail("好友请求不存在");
            }
            return Reply.ok("", fill(store, r));
        });
        server.memberRoute("/Api/Friend/Delete", call -> {
            Relation r = find(relations, call.param("Id"));
            if (r == null || !r.OwnerId.equals(call.member.Id) || r.Status != ACCEPTED) {
                return Reply.fail("好友不存在");
            }
            relations.removeIf(o -> o.Status == ACCEPTED && (o == r || o.OwnerId.equals(r.FriendId) && o.FriendId.equals(r.OwnerId)));
            return Reply.ok("好友已删除", null);
        });
        server.memberRoute("/Api/Friend/RemarkName", call -> {
            Relation r = find(relations, call.param("FriendId"));
            String name = call.param("RemarkName");
            if (r == null || !r.OwnerId.equals(call.member.Id) || r.Status != ACCEPTED) {
                return Reply.fail("好友不存在");
            }
            if (name == null || name.trim().isEmpty()) {
                return Reply.fail("备注名称不能为空");
            }
            r.RemarkName = name.trim();
            return Reply.ok("备注设置成功", null);
        });
    }

    private static Relation find(List<Relation> relations, String id) {
        for (Relation r : relations) {
            if (r.Id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Relation fill(Store store, Relation r) {
        r.OwnerMember = store.memberById(r.OwnerId);
        r.FriendMember = store.memberById(r.FriendId);
        return r;
    }
}
