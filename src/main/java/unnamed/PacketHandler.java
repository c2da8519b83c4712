package unnamed;

/**
 * The callbacks GameActions.dispatch makes for each incoming packet type (noted after each one).
 * The program implements it in one class of its own and sets it as NetworkClient.handler, which
 * passes it to the PacketReader it starts. dispatch catches whatever a callback throws.
 */
public interface PacketHandler {
   /**
    * Each callback may throw any Exception. dispatch catches it, so an implementation need not
    * catch its own errors to keep them from leaving dispatch.
    */
   void onNotice(Chunk chunk) throws Exception;  // type 0
   /**
    * Despite its name this runs on an incoming type 1 packet. Like every callback without a Chunk
    * parameter, it receives nothing of the packet's payload.
    */
   void sendPing() throws Exception;  // type 1
   void onDialog(Chunk chunk) throws Exception;  // type 2
   void onGameAction(Chunk chunk) throws Exception;  // type 5
   void onHandleAck(Chunk chunk) throws Exception;  // type 6
   /**
    * Type 10 is also listed for sendClientInfo, so a change to how type 10 is handled touches both
    * methods.
    */
   void onHandshake(Chunk chunk) throws Exception;  // type 10
   /**
    * This is also a callback on incoming type 10, not a send the program starts by itself.
    */
   void sendClientInfo() throws Exception;  // type 10
   void onConnectFail() throws Exception;  // type 11
   void onFlagMessage(Chunk chunk) throws Exception;  // type 18
   void onFinish() throws Exception;  // type 19
   void onNoop() throws Exception;  // type 20
   void onFriendInfo(Chunk chunk) throws Exception;  // type 21
   void onReset() throws Exception;  // type 22
   void onChangeSuccess() throws Exception;  // type 23
   void onRoomInfo(Chunk chunk) throws Exception;  // type 30
   void resetState() throws Exception;  // type 31
   void onLoginRequest() throws Exception;  // type 32
   void onSettlement(Chunk chunk) throws Exception;  // type 33
   /**
    * One callback serves types 34 and 36. The call itself does not say which of the two arrived.
    */
   void onProfileUpdate(Chunk chunk) throws Exception;  // type 34, 36
   /**
    * Types 38 and 93 both arrive as this call with no argument, so the two cannot be told apart
    * here.
    */
   void onRefresh() throws Exception;  // type 38, 93
   void onPicture(Chunk chunk) throws Exception;  // type 40
   void onPasswordChanged() throws Exception;  // type 43
   void onDialogConfirm(Chunk chunk) throws Exception;  // type 44
   void onTableStatus(Chunk chunk) throws Exception;  // type 45
   void onVipExpire(Chunk chunk) throws Exception;  // type 46
   void onChatMessage(Chunk chunk) throws Exception;  // type 50
   void onImagesWithText(Chunk chunk) throws Exception;  // type 51
   void onSwitchAd() throws Exception;  // type 55
   void onTableItems(Chunk chunk) throws Exception;  // type 57
   void onListUpdate(Chunk chunk) throws Exception;  // type 62
   void onTableAction(Chunk chunk) throws Exception;  // type 63
   void onFriendAccepted(Chunk chunk) throws Exception;  // type 64
   void onFriendRemoved(Chunk chunk) throws Exception;  // type 65
   void onFriendDeclined(Chunk chunk) throws Exception;  // type 66
   void onServerStats(Chunk chunk) throws Exception;  // type 70
   void onBankLog(Chunk chunk) throws Exception;  // type 71
   void onGiftReceived(Chunk chunk) throws Exception;  // type 78
   void onUserMessage(Chunk chunk) throws Exception;  // type 79
   void onEffectList(Chunk chunk) throws Exception;  // type 81
   void onSearchResult(Chunk chunk) throws Exception;  // type 82
   void onBuyItem(Chunk chunk) throws Exception;  // type 86
   void onMultiList(Chunk chunk) throws Exception;  // type 87
   void onGiftDone() throws Exception;  // type 88
   void onRefreshShop() throws Exception;  // type 89
   void onAvatarImage(Chunk chunk) throws Exception;  // type 90
   void onSellSuccess() throws Exception;  // type 95
   void onStatusSync(Chunk chunk) throws Exception;  // type 96
   void onCardImage(Chunk chunk) throws Exception;  // type 97
   void onVerify(Chunk chunk) throws Exception;  // type 111
   void onRoomList(Chunk chunk) throws Exception;  // type 112
   /**
    * Types 113 and 115 share this callback. The call itself does not say which of them arrived.
    */
   void onTableList(Chunk chunk) throws Exception;  // type 113, 115
   /**
    * Types 116 and 119 share this callback. The call itself does not say which of them arrived.
    */
   void onJoinRoom(Chunk chunk) throws Exception;  // type 116, 119
   void onQuestResult(Chunk chunk) throws Exception;  // type 122
   void onCardResult(Chunk chunk) throws Exception;  // type 123
   void onTurnTimer() throws Exception;  // type 131
   void onTurnEnd(Chunk chunk) throws Exception;  // type 134
   void onLeaderboard(Chunk chunk) throws Exception;  // type 135
   void onInviteSent() throws Exception;  // type 136
   void onRefreshRoom() throws Exception;  // type 137
   void onFrameTick() throws Exception;  // type 147
   void onTableUpdate(Chunk chunk) throws Exception;  // type 148
   void onChallengeData(Chunk chunk) throws Exception;  // type 149
   void onDealTable(Chunk chunk) throws Exception;  // type 170
   void onItemRemove(Chunk chunk) throws Exception;  // type 171
   void onShopList(Chunk chunk) throws Exception;  // type 180
   void onBetUpdate(Chunk chunk) throws Exception;  // type 182
   void onSingleShop(Chunk chunk) throws Exception;  // type 183
   void onLevelList(Chunk chunk) throws Exception;  // type 184
   void onRankList(Chunk chunk) throws Exception;  // type 190
   void onSubList(Chunk chunk) throws Exception;  // type 191
   void onHideUI() throws Exception;  // type 192
   void onHideLoading() throws Exception;  // type 194
   /**
    * Types 195 and 196 both arrive as this call with no argument and cannot be told apart here.
    */
   void onRetry() throws Exception;  // type 195, 196
   void onHideProgress() throws Exception;  // type 197
   void onInvite(Chunk chunk) throws Exception;  // type 199
   void onQList(Chunk chunk) throws Exception;  // type 200
   void onGiftSuccess() throws Exception;  // type 201
   void onRefreshUI() throws Exception;  // type 202
   void onAcceptInvite(Chunk chunk) throws Exception;  // type 203
   void onDdList(Chunk chunk) throws Exception;  // type 230
   void onDoUpdate(Chunk chunk) throws Exception;  // type 240
   void onMatchRequest(Chunk chunk) throws Exception;  // type 260
   void onBuyReply(Chunk chunk) throws Exception;  // type 261
   void onSetInfo(Chunk chunk) throws Exception;  // type 262
   void onCouple(Chunk chunk) throws Exception;  // type 264
   void onWeddingInvite(Chunk chunk) throws Exception;  // type 265
   void onAdShown() throws Exception;  // type 267
   void onMessageUpdate(Chunk chunk) throws Exception;  // type 268
   void onWeddingReply(Chunk chunk) throws Exception;  // type 269
   void onDtUpdate(Chunk chunk) throws Exception;  // type 271
   void onConfirm(Chunk chunk) throws Exception;  // type 272
   void onDrList(Chunk chunk) throws Exception;  // type 273
   void onStateUpdate(Chunk chunk) throws Exception;  // type 274
   void onFlagUpdate(Chunk chunk) throws Exception;  // type 275
   void onDpList(Chunk chunk) throws Exception;  // type 300
   void onClearCache() throws Exception;  // type 301
   void onDnUpdate(Chunk chunk) throws Exception;  // type 500
   void onResetBuffer(Chunk chunk) throws Exception;  // type 501
   void onDnSet(Chunk chunk) throws Exception;  // type 503
   void onDfUpdateIfEmpty(Chunk chunk) throws Exception;  // type 505
   void onDfUpdate(Chunk chunk) throws Exception;  // type 506
   void onEkList(Chunk chunk) throws Exception;  // type 507
   void onDnList(Chunk chunk) throws Exception;  // type 510
   void onBoolUpdate(Chunk chunk) throws Exception;  // type 511
   void onLoginResult(Chunk chunk) throws Exception;  // type 520
   void onInviteReceived(Chunk chunk) throws Exception;  // type 522
   void onRoomJoin(Chunk chunk) throws Exception;  // type 524
   void onFlagSet() throws Exception;  // type 526
   void onTimeUpdate(Chunk chunk) throws Exception;  // type 528
   void onShowIcon() throws Exception;  // type 550
   void onUpdateWindow() throws Exception;  // type 552
   void onHideIcon() throws Exception;  // type 553
   void onForwardMessage(Chunk chunk) throws Exception;  // type 1007
   void onRoundData(Chunk chunk) throws Exception;  // type 1020
   void onFlag(Chunk chunk) throws Exception;  // type 1053
   void onEntity(Chunk chunk) throws Exception;  // type 1054
   void onTextUpdate(Chunk chunk) throws Exception;  // type 1055
   void onSeatInfo(Chunk chunk) throws Exception;  // type 1060
   void onKickInfo(Chunk chunk) throws Exception;  // type 1061
   void onTicketList(Chunk chunk) throws Exception;  // type 1070
   void onPowerStats(Chunk chunk) throws Exception;  // type 1071
   void onRefreshList() throws Exception;  // type 1073
   void onRefreshScreen() throws Exception;  // type 1074
   void onIntList(Chunk chunk) throws Exception;  // type 1075
   void onImageList(Chunk chunk) throws Exception;  // type 1077
   void onScreenShow() throws Exception;  // type 1078
   void onStreamObject(Chunk chunk) throws Exception;  // type 1079
   void onStatsUpdate(Chunk chunk) throws Exception;  // type 1081
   void onGiftReceivedN(Chunk chunk) throws Exception;  // type 1083
   void onExList(Chunk chunk) throws Exception;  // type 1084
   void onRoomSelect(Chunk chunk) throws Exception;  // type 1085
   void onEuList(Chunk chunk) throws Exception;  // type 1090
   void onBackgroundUpdate(Chunk chunk) throws Exception;  // type 1091
   void onBackgroundImage(Chunk chunk) throws Exception;  // type 1092
   void onChatRoom(Chunk chunk) throws Exception;  // type 1093
   void onJoinRequest(Chunk chunk) throws Exception;  // type 1096
   void onLoadBackground(Chunk chunk) throws Exception;  // type 1097
   void onRemoveItem(Chunk chunk) throws Exception;  // type 1098
   void onDataForwarded(Chunk chunk) throws Exception;  // type 1100
   void onChatVariant(Chunk chunk) throws Exception;  // type 1110
   /**
    * Methods run in ascending type order. A new packet type needs a method here and a matching
    * call in dispatch. The one implementing class must then implement it, or it no longer
    * compiles.
    */
   void onAppend(Chunk chunk) throws Exception;  // type 1111
}
