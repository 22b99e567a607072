/*
 * Builds a protobuf file descriptor when the class loads and exposes its first message type,
 * together with an accessor table for it.
 */
package app.core;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;

public final class ProtoDescriptors {
  /**
   * Assigned by the assigner callback during the build, not by an initializer.
   */
  public static Descriptors.FileDescriptor fileDescriptor;
  public static final Descriptors.Descriptor messageDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable fieldTable;
  static {
    String[] descriptorData = {
        ""
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
      public ExtensionRegistry assignDescriptors(
          Descriptors.FileDescriptor root) {
        setFileDescriptor(root);
        return null;
      }
    };
    // The build calls assignDescriptors with the finished root, which stores it. Static blocks run
    // in textual order, so this block must stay above the one that reads the stored descriptor.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
  static {
     // Takes the first message type declared in the built file; the accessor table for it is
     // created with no field names.
     messageDescriptor = getFileDescriptor().getMessageTypes().get(0);
    fieldTable =
        new GeneratedMessageV3.FieldAccessorTable(
            messageDescriptor,
            new String[] {});
  }

  static public Descriptors.FileDescriptor getFileDescriptor() {
    return fileDescriptor;
  }

  static public Descriptors.FileDescriptor setFileDescriptor(Descriptors.FileDescriptor fileDescriptor) {
    ProtoDescriptors.fileDescriptor = fileDescriptor;
    return fileDescriptor;
  }
}
