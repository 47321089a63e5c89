/*
 * Channel record that can be passed through a Parcel, for example as an Intent extra or inside a
 * Bundle. writeToParcel and the private Parcel constructor write and read the same ten values in
 * one fixed order, which differs from declaration order, so both must change together. CREATOR is
 * the entry point the platform uses to rebuild instances and arrays.
 */
package com.eric.xiaoqingxin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelSubModel implements Parcelable {
	private String channelId;
	private String channelName;
	private String channelIconURL;
	/**
	 * An int, not a boolean, so it keeps whatever number the source supplied.
	 */
	private int canDelete;
	private int contentCount;
	private int channelType;
	private int latestCount;
	private boolean isAttached;
	private String shareLinkUrl;
	private String channelIntroduce;

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// Order is id, name, contentCount, icon URL, type, canDelete, latestCount, attached flag,
		// share link, introduction; the constructor reads in the same order, and any mismatch
		// shifts every later value.
		dest.writeString( channelId );
		dest.writeString( channelName );
		dest.writeInt( contentCount );
		dest.writeString( channelIconURL );
		dest.writeInt( channelType );
		dest.writeInt( canDelete );
		dest.writeInt( latestCount );

		// Parcel has no boolean write here, so the flag goes out as int 1 or 0.
		if ( isAttached ) {
			dest.writeInt( 1 );
		} else {
			dest.writeInt( 0 );
		}

		dest.writeString( shareLinkUrl );
		dest.writeString( channelIntroduce );
	}

	public static final Parcelable.Creator<ChannelSubModel> CREATOR = new Parcelable.Creator<ChannelSubModel>() {
		public ChannelSubModel createFromParcel( Parcel in ) {
			return new ChannelSubModel( in );
		}

		public ChannelSubModel[] newArray( int size ) {
			return new ChannelSubModel[size];
		}
	};

	/**
	 * Private and the only declared constructor, so other classes do not call new ChannelSubModel
	 * directly; the Parcelable path goes through CREATOR.
	 */
	private ChannelSubModel( Parcel in ) {
		channelId = in.readString();
		channelName = in.readString();
		contentCount = in.readInt();
		channelIconURL = in.readString();
		channelType = in.readInt();
		canDelete = in.readInt();
		latestCount = in.readInt();
		int attached = in.readInt();

		// Only 1 restores true; 0 or any other value gives false.
		if ( attached == 1 ) {
			isAttached = true;
		} else {
			isAttached = false;
		}

		shareLinkUrl = in.readString();
		channelIntroduce = in.readString();
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId( String channelId ) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName( String channelName ) {
		this.channelName = channelName;
	}

	public String getChannelIconURL() {
		return channelIconURL;
	}

	public void setChannelIconURL( String channelIconURL ) {
		this.channelIconURL = channelIconURL;
	}

	public int getCanDelete() {
		return canDelete;
	}

	public void setCanDelete( int canDelete ) {
		this.canDelete = canDelete;
	}

	public boolean isAttached() {
		return isAttached;
	}

	public void setIsAttached( boolean isAttached ) {
		this.isAttached = isAttached;
	}

	public int getContentCount() {
		return contentCount;
	}

	public void setContentCount( int contentCount ) {
		this.contentCount = contentCount;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType( int channelType ) {
		this.channelType = channelType;
	}

	public int getLatestCount() {
		return latestCount;
	}

	public void setLatestCount( int latestCount ) {
		this.latestCount = latestCount;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public void setShareLinkUrl( String shareLinkUrl ) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public String getChannelIntroduce() {
		return channelIntroduce;
	}

	public void setChannelIntroduce( String channelIntroduce ) {
		this.channelIntroduce = channelIntroduce;
	}

}
