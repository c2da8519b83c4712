package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Listener;
import core.Painter;
import core.ScrollList;
import unnamed.Avatar;
import unnamed.Binding;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.ListRow;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.Streamable;
import unnamed.UserInfo;

public final class LobbyScreen extends BaseScreen {

    private ScrollList menu;
    private Avatar profile;
    private boolean panelOpen;
    private boolean detailsLoaded;
    private Key session;
    private int selectedIndex;
    private String[] optionLabels;
    private String levelText;
    private String groupText;
    private String coupleText;
    private String goldText;
    private String accountText;
    private boolean infoVisible;
    private Key clanKey;

    public LobbyScreen() {
        this.selectedIndex = 0;
        this.optionLabels = new String[]{"Từ chối", "Duyệt", "Thông tin"};
        this.levelText = "";
        this.groupText = "";
        this.coupleText = "";
        this.goldText = "";
        this.accountText = "";
        try {
            this.menu = new ScrollList(25, Display.height - 50, this);
            this.menu.reset();
            this.menu.refresh();
            new ItemMenu();
            ItemMenu menu = new ItemMenu();
            menu.addItem(new MenuItem(0, "Nạp tiền"));
            menu.addItem(new MenuItem(1, "Quay về"));
            this.setMenu(menu);
            this.setListener((Listener) this);
        } catch (Exception e) {
            ;
        }
    }

    public final void drawScreen(Painter painter, boolean active) {
        painter.setColor(47809);
        painter.fillRect(0, 0, Display.width, Display.height);
        this.menu.paint(painter);
        Display.drawSoftKeys(painter, "Menu", "Quay về", "Chọn");
        if (this.panelOpen) {
            painter.setColor(0);
            painter.fillRoundRect(Display.width / 2 - 50, Display.height / 2 - 70, 100, 70, 5, 5);
            painter.setColor(14984967);
            painter.drawRoundRect(Display.width / 2 - 50, Display.height / 2 - 70, 100, 70, 5, 5);
            painter.setColor(5329233);
            painter.fillRect(Display.width / 2 - 49, Display.height / 2 - 60 + 2 + 19 * this.selectedIndex - 6, 99, 18);

            for (int i = 0; i < 3; ++i) {
                Resources.whiteFont.drawText(painter, this.optionLabels[i], Display.width / 2, Display.height / 2 - 60 + 2 + i * 19 + 2, 3);
            }
        }

        LobbyScreen self;
        Painter canvas;
        if (this.detailsLoaded && this.detailsLoaded) {
            canvas = painter;
            self = this;
            if (this.infoVisible) {
                canvas.setColor(0);
                canvas.fillRect(0, (Display.height - 160) / 2, Display.width, 160);
                self.profile.render(canvas, true);
                Resources.titleFont.draw(canvas, self.profile.detail, self.profile.x2 + 50, (Display.height - 160) / 2 + 20);
                Resources.whiteFont.drawText(canvas, self.accountText, self.profile.x2 + 50, (Display.height - 160) / 2 + 40);
                Resources.whiteFont.drawText(canvas, self.levelText, self.profile.x2 + 50, (Display.height - 160) / 2 + 55);
                Resources.whiteFont.drawText(canvas, self.goldText, self.profile.x2 + 50, (Display.height - 160) / 2 + 70);
                Resources.whiteFont.drawText(canvas, self.groupText, self.profile.x2 + 50, (Display.height - 160) / 2 + 85);
                Resources.whiteFont.drawText(canvas, self.coupleText, self.profile.x2 + 50, (Display.height - 160) / 2 + 100);
            }
        }

        if (this.loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
        }

    }

    public final void setClanKey(Key key) {
        this.clanKey = key;
    }

    /** The clan whose join requests are listed: the requests are sent to it. */
    public final Key getKey() {
        return this.clanKey;
    }

    public final void onShow() { sendJoinRequest(); }

    public final void sendJoinRequest() {
        this.panelOpen = false;
        this.detailsLoaded = false;
        this.loading = false;
        Key key = this.getKey();

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            NetworkClient.instance(false).send(200, buffer.toByteArray(), GameData.ownCredentials, key);
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
        }

    }

    public final void onKeyRelease(int keyCode) {
        this.menu.moveTo(keyCode);
    }

    public final void onCommand(String command, Object[] args) {
        if ("close".equals(command)) {
            LobbyScreen self = this;
            this.dialog = null;
        }

    }

    public final boolean handleKey(int keyCode) {
        if (super.handleKey(keyCode)) {
            return true;
        } else {
            if (!this.panelOpen && !this.detailsLoaded) {
                this.menu.handleKey(keyCode);
            }

            if (keyCode == -16) {
                if (!this.panelOpen && !this.detailsLoaded) {
                    if (this.menu.getSelected() != null) {
                        this.session = ((ListRow) this.menu.getSelected()).entry;
                        this.panelOpen = true;
                    }
                } else if (this.panelOpen == !this.detailsLoaded) {
                    // 0 refuses, 1 approves, 2 shows the player's profile
                    if (this.selectedIndex == 2) {
                        this.profile = new Avatar(this.session);
                        GameActions.prepare(this.session);
                        GameActions.load(this.session);
                        this.detailsLoaded = true;
                        this.infoVisible = false;
                    } else if (this.selectedIndex == 0) {
                        Key target = this.session;

                        try {
                            NetworkClient.instance(false).send(196, new byte[2], GameData.ownCredentials, target);
                        } catch (Exception e) {
                            Exception error = e;
                            e.printStackTrace();
                        }
                    } else if (this.selectedIndex == 1) {
                        Key target = this.session;

                        try {
                            NetworkClient.instance(false).send(195, new byte[2], GameData.ownCredentials, target);
                        } catch (Exception e) {
                            Exception error = e;
                            e.printStackTrace();
                        }
                    }
                }
            } else if (keyCode == -1) {
                if (this.panelOpen && !this.detailsLoaded) {
                    if (this.selectedIndex == 0) {
                        this.selectedIndex = 0;
                    } else {
                        --this.selectedIndex;
                    }
                }
            } else if (keyCode == -64) {
                if (this.panelOpen && !this.detailsLoaded) {
                    this.panelOpen = false;
                    this.selectedIndex = 0;
                } else if (!this.panelOpen && !this.detailsLoaded) {
                    GameApp.launcher.getManager().show(this.backScreen);
                } else if (this.panelOpen && this.detailsLoaded) {
                    this.detailsLoaded = false;
                }
            } else if (keyCode == -2 && this.panelOpen && !this.detailsLoaded) {
                if (this.selectedIndex == 2) {
                    this.selectedIndex = 2;
                } else {
                    ++this.selectedIndex;
                }
            }

            return true;
        }
    }

    public final void onMenuItemSelected(InputEvent event) {
        switch (((MenuItem) event.getSource()).getId()) {
            case 0:
                PaymentScreen command = new PaymentScreen();
                command.setBackScreen(this);
                GameApp.launcher.getManager().show(command);
                break;
            case 1:
                GameApp.launcher.getManager().show(this.backScreen);
        }

    }

    public final void loadRoomList(Streamable[] items) {
        int previous = 0;
        if (this.menu.getSelected() != null) {
            previous = this.menu.getIndex();
        }

        this.menu.clear();
        this.panelOpen = false;

        try {
            for (int i = 0; i < items.length; ++i) {
                Binding binding = (Binding) items[i];
                ListRow row = new ListRow(binding.key, false, new StringBuffer().append(binding.code).toString(), 0);
                row.subtitle = new StringBuffer().append("No.").append(i + 1).append(" ").toString();
                row.highlight = binding.count;
                row.compact = true;
                row.statusText = "";
                row.status = i;
                row.rightText = "Đang chờ";
                row.update();
                this.menu.addItem(row);
            }
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
        }

        this.menu.reset();
        this.menu.refresh();
        if (previous < this.menu.items.size()) {
            this.menu.setSelected(this.menu.getItem(previous));
        }

        this.loading = false;
    }

    public final void applyPlayerData(UserInfo info) {
        int value = info.losses;
        String text;
        if (value < 10) {
            text = new StringBuffer().append(value).toString();
        } else {
            text = new StringBuffer().append(value).toString();
        }

        this.profile.detail = info.guild;
        if (this.profile.detail.indexOf(UserInfo.DELIMITER) != -1) {
            this.profile.detail = info.guild.substring(0, info.guild.indexOf(UserInfo.DELIMITER));
        }

        this.profile.setFlags(info.flags);
        this.profile.compact = true;
        this.profile.name = this.profile.source.getSuffix();
        this.profile.price = text;
        Avatar avatar = this.profile;
        this.profile.badgeOffset = Resources.whiteFont.width(text);
        this.profile.tag = GameImages.getRangeImage(info.sessionId);
        this.infoVisible = true;
    }

    public final void showInfo(String low, String high) {
        this.profile.x2 = (Display.width - 240) / 2 + 40;
        this.profile.y2 = (Display.height - 160) / 2 + 60;
        this.profile.kind = 1;
        this.accountText = new StringBuffer("Tài khoản : ").append(this.profile.name).toString();
        this.levelText = new StringBuffer("Level : ").append(this.profile.price).toString();
        this.groupText = "Nhóm : ";
        this.coupleText = "Couple : ";
        this.goldText = new StringBuffer("Music Gold : ").append(low).append(" - ").append(high).toString();
        this.infoVisible = true;
    }

    public final void setAvatarImage(Image image, int index) {
        if (index == this.profile.source.getIndex()) {
            this.profile.icon = image;
        }

    }
}
