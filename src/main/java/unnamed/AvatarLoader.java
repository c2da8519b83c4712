/*
 * Background task that loads data for an avatar's source index through GameActions.
 */
package unnamed;

final class AvatarLoader implements Runnable {
  private Avatar avatar;

  AvatarLoader(Avatar avatar) {
    this.avatar = avatar;
  }

  public final void run() {
    GameActions.loadAvatar(this.avatar.source.getIndex(), 0);
  }
}
